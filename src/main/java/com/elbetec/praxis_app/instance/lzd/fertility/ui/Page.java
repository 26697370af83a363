/*
 * Lists the panes the fertility view can show and maps each to an integer code for saved state.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.ui;

public enum Page {
   WELCOME, TERMS, INIT, CALENDAR, CHART;

   /**
    * Codes 1 to 5 follow declaration order; any other code, such as 0, falls back to CALENDAR.
    */
   static Page decode(int id) {
      switch(id) {
         case 1:
            return WELCOME;
         case 2:
            return TERMS;
         case 3:
            return INIT;
         case 4:
            return CALENDAR;
         case 5:
            return CHART;
         default:
            return CALENDAR;
      }
   }

   /**
    * Inverse of decode: CHART gives 5, which decode turns back into CHART.
    */
   static int encode(Page page) {
      switch(page) {
         case WELCOME:
            return 1;
         case TERMS:
            return 2;
         case INIT:
            return 3;
         case CALENDAR:
            return 4;
         case CHART:
            return 5;
         default:
            return 1;
      }
   }
}
