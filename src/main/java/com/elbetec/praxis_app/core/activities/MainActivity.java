package com.elbetec.praxis_app.core.activities;

/**
 * The launcher: the app's tabs.
 */
public class MainActivity extends TabActivity {
}
