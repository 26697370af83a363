/*
 * Declares an empty class with no fields or methods.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.notification;

public class NotificationUpdateHandler {
}
