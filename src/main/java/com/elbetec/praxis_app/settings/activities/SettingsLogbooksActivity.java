package com.elbetec.praxis_app.settings.activities;

import com.elbetec.praxis_app.logbook.LogbookService;

/**
 * The settings tab's "logbooks" entry (settings_items): the logbook rows of LogbookService.
 */
public class SettingsLogbooksActivity extends LogbookService {
}
