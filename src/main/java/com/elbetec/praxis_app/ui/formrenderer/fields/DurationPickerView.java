/*
 * A form field that shows a caption and a tappable value label; tapping opens a dialog with one
 * NumberPicker wheel for each unit the field's mode names (year, month, day, hour, minute). The
 * saved value is one integer counted in the smallest unit the mode contains.
 * turnToDisplayedStoredValue splits it into the stored* parts that the new wheels start from, and
 * the wheel listeners write those parts as the user moves them. The accept button renders the
 * text, then calculateStoredValue folds the parts back into one integer, writes it to the form and
 * clears the parts. Both directions treat a month as 30 days and a year as 365 days.
 */
package com.elbetec.praxis_app.ui.formrenderer.fields;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;

import de.monks.libs.forms.FormField;
import de.monks.libs.layout.ButtonView;
import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

import java.util.ArrayList;
import java.util.IllegalFormatConversionException;
import java.util.List;

public class DurationPickerView extends FieldView {
   private final LabelView captionLbl;
   private final LabelView valueLbl;
   private NumberPicker numberPickerMonth;
   private NumberPicker numberPickerYear;
   /**
    * The per-unit parts exist only while the dialog is in use: turnToDisplayedStoredValue fills
    * them, the wheel listeners change them, and calculateStoredValue zeroes them.
    */
   private int storedYear = 0;
   private int storedMonth = 0;
   private int storedDay = 0;
   private int storedHour = 0;
   private int storedMinute = 0;
   /**
    * The whole duration as a count of the smallest unit in mode; this is the number written to the
    * form and parsed back from it.
    */
   private int storedValue = 0;
   private String displayedStoredValue = "";
   /**
    * Lower-cased, and each unit is switched on by a substring match, so a mode containing both
    * "year" and "month" gets both wheels.
    */
   private String mode = "";
   /**
    * Bounds are counted in months when the mode has "month" and in years otherwise. For example,
    * the default max 2400 lets the year wheel reach 200 when months are shown.
    */
   private int min = 0;
   private int max = 2400;

   public DurationPickerView(FormField m, Context context) {
      super(m, context);
      this.mode = m.mode.toLowerCase();
      // A property that is not an integer is ignored and the default bound is kept.
      if(m.properties.containsKey("min")) {
         try {
            this.min = Integer.parseInt(m.properties.get("min"));
         } catch (NumberFormatException e) {
         }
      }

      if(m.properties.containsKey("max")) {
         try {
            this.max = Integer.parseInt(m.properties.get("max"));
         } catch (NumberFormatException e) {
         }
      }

      // One row: the caption grows to fill the space and the value label keeps a fixed 150 dp at
      // the right.
      LayoutBox zeile = new LayoutBox(context);
      zeile.view.setBackgroundColor(Color.WHITE);
      zeile.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
      zeile.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(10));
      zeile.setFlexDirection(YogaFlexDirection.ROW);
      zeile.setAlignItems(YogaAlign.CENTER);
      this.appendChild(zeile);
      this.captionLbl = new LabelView(context);
      this.captionLbl.setMinWidth(LayoutDimensions.dp(150));
      this.captionLbl.setMargin(YogaEdge.RIGHT, LayoutDimensions.dp(10));
      this.captionLbl.setFlex(1.0F);
      this.captionLbl.applyStyles("label.black");
      zeile.appendChild(this.captionLbl);
      this.valueLbl = new LabelView(context);
      this.valueLbl.applyStyles("label.rightAligned");
      this.valueLbl.setWidth(LayoutDimensions.dp(150));
      zeile.appendChild(this.valueLbl);
      // Each tap rebuilds the whole dialog. The stored value is split first, so the wheels start
      // at the saved duration and not at parts left over from a cancelled dialog.
      this.valueLbl.view.setOnClickListener((view) -> {
         this.turnToDisplayedStoredValue(this.storedValue);
         Context fixingContext;
         // On Samsung devices running API 21 to 22, the pickers and dialog are built on the
         // wrapping context from getFixingContext.
         if(this.isBrokenSamsungDevice()) {
            fixingContext = this.getFixingContext(this.getContext());
         } else {
            fixingContext = this.getContext();
         }

         LinearLayout linearLayout = new LinearLayout(fixingContext);
         linearLayout.setOrientation(LinearLayout.HORIZONTAL);
         linearLayout.setGravity(Gravity.CENTER);
         if(this.mode.contains("year")) {
            this.numberPickerYear = new NumberPicker(fixingContext);
            // Year bounds come from min and max; when the mode has months these are counted in
            // months, so the wheel runs from min / 12 to max / 12 years.
            this.numberPickerYear.setMinValue(this.mode.contains("month") ? this.min / 12 : this.min);
            this.numberPickerYear.setMaxValue(this.mode.contains("month") ? this.max / 12 : this.max);
            this.numberPickerYear.setWrapSelectorWheel(false);
            // NumberPicker clamps an out-of-range value on screen, but storedYear keeps its own
            // value until the wheel is moved.
            this.numberPickerYear.setValue(this.storedYear);
            // When the mode also has "month", this listener is replaced below by one that also
            // limits the month range.
            this.numberPickerYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
               public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                  DurationPickerView.this.storedYear = newVal;
               }
            });
            LabelView jahresLabel = new LabelView(fixingContext);
            jahresLabel.setText("J.");
            LinearLayout jahresLabelVerticalLayout = new LinearLayout(fixingContext);
            jahresLabelVerticalLayout.setOrientation(LinearLayout.VERTICAL);
            jahresLabelVerticalLayout.setGravity(Gravity.CENTER_VERTICAL);
            jahresLabelVerticalLayout.addView(jahresLabel.view);
            linearLayout.addView(this.numberPickerYear);
            linearLayout.addView(jahresLabelVerticalLayout);
         }

         if(this.mode.contains("month")) {
            this.numberPickerMonth = new NumberPicker(fixingContext);
            // Month min is min % 12 while the year is 0, as in the year listener below: min 14
            // gives 2 for year 0 and 0 for any other year.
            this.numberPickerMonth.setMinValue(this.storedYear == 0 ? this.min % 12 : 0);
            this.numberPickerMonth.setMaxValue(11);
            this.numberPickerMonth.setWrapSelectorWheel(false);
            this.numberPickerMonth.setValue(this.storedMonth);
            if(this.numberPickerYear != null) {
               // With both wheels, moving the year also narrows the month wheel. For example, min
               // 3 and max 40 give years 0 to 3; year 0 allows months 3 to 11 and year 3 allows
               // months 0 to 4. These limits apply only after the year wheel moves, so when the
               // dialog opens the month maximum is 11.
               this.numberPickerYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                  public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                     DurationPickerView.this.storedYear = newVal;
                     if(newVal == 0) {
                        DurationPickerView.this.numberPickerMonth.setMinValue(DurationPickerView.this.min % 12);
                     } else {
                        DurationPickerView.this.numberPickerMonth.setMinValue(0);
                     }

                     if(newVal == DurationPickerView.this.max / 12) {
                        DurationPickerView.this.numberPickerMonth.setMaxValue(DurationPickerView.this.max % 12);
                     } else {
                        DurationPickerView.this.numberPickerMonth.setMaxValue(11);
                     }

                  }
               });
            }

            // The left margin separates the month wheel from the year label before it.
            LinearLayout.LayoutParams numberPickerMonthLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            numberPickerMonthLayoutParams.leftMargin = LayoutDimensions.dp(40);
            this.numberPickerMonth.setLayoutParams(numberPickerMonthLayoutParams);
            this.numberPickerMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
               public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                  DurationPickerView.this.storedMonth = newVal;
               }
            });
            LabelView monatLabel = new LabelView(fixingContext);
            monatLabel.setText("M.");
            LinearLayout monthLabelVerticalLayout = new LinearLayout(fixingContext);
            monthLabelVerticalLayout.setOrientation(LinearLayout.VERTICAL);
            monthLabelVerticalLayout.setGravity(Gravity.CENTER_VERTICAL);
            monthLabelVerticalLayout.addView(monatLabel.view);
            linearLayout.addView(this.numberPickerMonth);
            linearLayout.addView(monthLabelVerticalLayout);
         }

         if(this.mode.contains("day")) {
            // Days run 0 to 31 while the split uses 30-day months, so a saved 31 days comes back
            // as 1 month and 1 day on the next open.
            NumberPicker numberPickerDay = new NumberPicker(fixingContext);
            numberPickerDay.setMinValue(0);
            numberPickerDay.setMaxValue(31);
            numberPickerDay.setWrapSelectorWheel(false);
            numberPickerDay.setValue(this.storedDay);
            numberPickerDay.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
               public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                  DurationPickerView.this.storedDay = newVal;
               }
            });
            LabelView tagLabel = new LabelView(fixingContext);
            tagLabel.setText("T");
            LinearLayout tagLabelVerticalLayout = new LinearLayout(fixingContext);
            tagLabelVerticalLayout.setOrientation(LinearLayout.VERTICAL);
            // These sizes are raw pixels, not passed through LayoutDimensions.dp like the margins
            // elsewhere.
            LinearLayout.LayoutParams tagLabelVerticalLinearLayoutLayoutParams = new LinearLayout.LayoutParams(40, 60);
            tagLabelVerticalLinearLayoutLayoutParams.gravity = Gravity.CENTER;
            tagLabelVerticalLayout.setLayoutParams(tagLabelVerticalLinearLayoutLayoutParams);
            tagLabelVerticalLayout.addView(tagLabel.view);
            linearLayout.addView(numberPickerDay);
            linearLayout.addView(tagLabelVerticalLayout);
         }

         if(this.mode.contains("hour")) {
            NumberPicker numberPickerHour = new NumberPicker(fixingContext);
            numberPickerHour.setMinValue(0);
            numberPickerHour.setMaxValue(23);
            numberPickerHour.setWrapSelectorWheel(false);
            numberPickerHour.setValue(this.storedHour);
            numberPickerHour.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            numberPickerHour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
               public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                  DurationPickerView.this.storedHour = newVal;
               }
            });
            LabelView stundeLabel = new LabelView(fixingContext);
            stundeLabel.setText("Std.");
            LinearLayout stundeLabelVerticalLayout = new LinearLayout(fixingContext);
            stundeLabelVerticalLayout.setOrientation(LinearLayout.VERTICAL);
            stundeLabelVerticalLayout.setGravity(Gravity.CENTER_VERTICAL);
            stundeLabelVerticalLayout.addView(stundeLabel.view);
            linearLayout.addView(numberPickerHour);
            linearLayout.addView(stundeLabelVerticalLayout);
         }

         if(this.mode.contains("minute")) {
            // The wheel holds step indexes, not minutes. Resolution 15 gives 59 / 15 = 3 steps, so
            // indexes 0 to 3 are labelled 0, 15, 30 and 45. The resolution must be positive,
            // because zero throws ArithmeticException.
            int numberOfIncrementSteps = (59 / this.getField().resolution);
            int numberOfValues = numberOfIncrementSteps + 1;
            String[] displayedValues = new String[numberOfValues];

            for(int i = 0; i < numberOfValues; ++i) {
               displayedValues[i] = "" + (this.getField().resolution * i);
            }

            NumberPicker numberPickerMinute = new NumberPicker(fixingContext);
            // The labels array has exactly one entry for each index from the default minimum 0 up
            // to numberOfIncrementSteps.
            numberPickerMinute.setDisplayedValues(displayedValues);
            numberPickerMinute.setMaxValue(numberOfIncrementSteps);
            numberPickerMinute.setWrapSelectorWheel(false);
            // the picker works on steps of the resolution, storedMinute holds minutes
            numberPickerMinute.setValue(this.storedMinute / this.getField().resolution);
            LinearLayout.LayoutParams numberPickerMinuteLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            numberPickerMinuteLayoutParams.leftMargin = LayoutDimensions.dp(30);
            numberPickerMinute.setLayoutParams(numberPickerMinuteLayoutParams);
            numberPickerMinute.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
               public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                  // Converts the index back to minutes; for example, index 2 at resolution 15
                  // stores 30.
                  DurationPickerView.this.storedMinute = newVal * DurationPickerView.this.getField().resolution;
               }
            });
            LabelView minuteLabel = new LabelView(fixingContext);
            minuteLabel.setText("Min.");
            LinearLayout minuteLabelVerticalLayout = new LinearLayout(fixingContext);
            minuteLabelVerticalLayout.setOrientation(LinearLayout.VERTICAL);
            minuteLabelVerticalLayout.setGravity(Gravity.CENTER_VERTICAL);
            minuteLabelVerticalLayout.addView(minuteLabel.view);
            linearLayout.addView(numberPickerMinute);
            linearLayout.addView(minuteLabelVerticalLayout);
         }

         Dialog dialog = new Dialog(fixingContext);
         LinearLayout dialogLayout = new LinearLayout(fixingContext);
         dialogLayout.setOrientation(LinearLayout.VERTICAL);
         dialogLayout.addView(linearLayout);
         ButtonView abbrichenButton = new ButtonView(fixingContext);
         abbrichenButton.setCaption("  Abbrechen  ");
         abbrichenButton.applyCaptionStyles("button.black-white-rounded");
         Log.d("linearLayoutWidth", "" + linearLayout.getWidth());
         abbrichenButton.setPadding(20, 0, 120, 20);
         // Cancel only closes the dialog: storedValue and the form stay unchanged, and the next
         // tap rebuilds the parts from storedValue.
         abbrichenButton.setOnClickListener((abbrichenButtonOnClickListenerView) -> {
            dialog.dismiss();
         });
         ButtonView uebernehmenButton = new ButtonView(fixingContext);
         uebernehmenButton.setCaption("  Übernehmen  ");
         uebernehmenButton.setPadding(0, 0, 20, 20);
         uebernehmenButton.applyCaptionStyles("button.black-white-rounded");
         // The order matters: displayValue must read the parts before calculateStoredValue zeroes
         // them, or the label would show "Auswählen".
         uebernehmenButton.setOnClickListener((uebernehmenButtonOnClickListenerView) -> {
            this.displayValue();
            this.calculateStoredValue();
            dialog.dismiss();
         });
         LinearLayout buttonLineLayout = new LinearLayout(fixingContext);
         buttonLineLayout.setOrientation(LinearLayout.HORIZONTAL);
         buttonLineLayout.setGravity(Gravity.CENTER_HORIZONTAL);
         buttonLineLayout.addView(abbrichenButton.getLayout().view);
         buttonLineLayout.addView(uebernehmenButton.getLayout().view);
         dialogLayout.addView(buttonLineLayout);
         dialog.setContentView(dialogLayout);
         dialog.show();
      });
      // The error block is appended after the row and starts hidden. The validation path in
      // FieldView.applyField reads it directly, so it has to exist.
      this.createErrorBlock(context);
   }

   /**
    * Builds German text such as "2 Jahre u. 3 Monate" from the non-zero units the mode contains,
    * and falls back to "Auswählen" when every unit is zero. Returns the text the label shows.
    */
   private String displayValue() {
      List<String> unitTexts = new ArrayList<>();
      if(this.mode.contains("year") && this.storedYear >= 1) {
         String einheit;
         if(this.storedYear > 1) {
            einheit = "Jahre";
         } else {
            einheit = "Jahr";
         }

         unitTexts.add(this.storedYear + " " + einheit);
      }

      if(this.mode.contains("month") && this.storedMonth >= 1) {
         String einheit;
         if(this.storedMonth > 1) {
            einheit = "Monate";
         } else {
            einheit = "Monat";
         }

         unitTexts.add(this.storedMonth + " " + einheit);
      }

      if(this.mode.contains("day") && this.storedDay >= 1) {
         String einheit;
         if(this.storedDay > 1) {
            einheit = "Tage";
         } else {
            einheit = "Tag";
         }

         unitTexts.add(this.storedDay + " " + einheit);
      }

      if(this.mode.contains("hour") && this.storedHour >= 1) {
         // Hours and minutes use abbreviations, so they have no singular or plural form.
         unitTexts.add(this.storedHour + " Std.");
      }

      if(this.mode.contains("minute") && this.storedMinute >= 1) {
         unitTexts.add(this.storedMinute + " Min.");
      }

      // For example, ["1 Jahr", "3 Std."] becomes "1 Jahr u. 3 Std.".
      String text = String.join(" u. ", unitTexts);
      if(text.isEmpty()) {
         this.valueLbl.setText("Auswählen");
      } else {
         this.valueLbl.setText(text);
      }

      // Returns the same text that was just set on the label.
      return text.isEmpty() ? "Auswählen" : text;
   }

   // Wraps the resources so that a format argument of the wrong type in getString
   // is retried with "%s" instead of throwing.
   private Context getFixingContext(Context context) {
      return new ContextWrapper(context) {
         private Resources wrappedResources;

         public Resources getResources() {
            Resources r = super.getResources();
            // Built lazily once for each wrapper and then reused; each dialog opening creates a
            // new wrapper.
            if(this.wrappedResources == null) {
               this.wrappedResources = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                  public String getString(int id, Object... formatArgs) throws NotFoundException {
                     try {
                        return super.getString(id, formatArgs);
                     } catch (IllegalFormatConversionException e) {
                        Log.e("DatePickerDialogFix", "IllegalFormatConversionException Fixed: " + e.getMessage());
                        // Every occurrence of the failing conversion, such as "%d", becomes "%s",
                        // and the string is formatted again with the configuration's locale. A
                        // second failure is not caught.
                        String res = super.getString(id).replaceAll("%" + e.getConversion(), "%s");
                        return String.format(getConfiguration().locale, res, formatArgs);
                     }
                  }
               };
            }

            return this.wrappedResources;
         }
      };
   }

   private boolean isBetweenAndroidVersions(int min, int max) {
      // Both ends are inclusive.
      return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
   }

   private boolean isBrokenSamsungDevice() {
      // The manufacturer match ignores case; the API range covers 21 to 22.
      return Build.MANUFACTURER.equalsIgnoreCase("samsung") && this.isBetweenAndroidVersions(Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.LOLLIPOP_MR1);
   }

   // Splits a value given in the smallest unit into years, months (30 days), days, hours and minutes.
   private String turnToDisplayedStoredValue(int toDisplayValue) {
      // Parts are reset first, so units the split does not reach stay zero.
      this.storedYear = 0;
      this.storedMonth = 0;
      this.storedDay = 0;
      this.storedHour = 0;
      this.storedMinute = 0;
      // Parts above the mode's own units are filled too. For example, mode "day" with 400 gives
      // year 1, month 1 and day 5; only "5 Tage" is shown, but calculateStoredValue adds year and
      // month back. Smallest unit 0 leaves every part at zero.
      if(this.findOutSmallestUnit() == 5) {
         this.storedYear = toDisplayValue;
      } else {
         int totalDays;
         if(this.findOutSmallestUnit() == 4) {
            this.storedYear = toDisplayValue / 12;
            this.storedMonth = toDisplayValue % 12;
         } else if(this.findOutSmallestUnit() == 3) {
            this.storedYear = toDisplayValue / 365;
            totalDays = toDisplayValue % 365;
            this.storedMonth = totalDays / 30;
            this.storedDay = totalDays % 30;
         } else if(this.findOutSmallestUnit() == 2) {
            totalDays = toDisplayValue / 24;
            this.storedYear = totalDays / 365;
            int daysInYear = totalDays % 365;
            this.storedMonth = daysInYear / 30;
            this.storedDay = daysInYear % 30;
            this.storedHour = toDisplayValue % 24;
         } else if(this.findOutSmallestUnit() == 1) {
            // For example, 1530 minutes gives 25 hours, so 1 day, which is 0 years, 0 months and 1
            // day; then hour 1 and minute 30.
            int totalHours = toDisplayValue / 60;
            totalDays = totalHours / 24;
            this.storedYear = totalDays / 365;
            int daysInYear = totalDays % 365;
            this.storedMonth = daysInYear / 30;
            this.storedDay = daysInYear % 30;
            this.storedHour = totalHours % 24;
            this.storedMinute = toDisplayValue % 60;
         }
      }

      // Also sets the value label, through displayValue.
      return this.displayValue();
   }

   public void applyField(boolean withChecks, boolean refreshValues) {
      // The base class handles visibility and validation errors.
      super.applyField(withChecks, refreshValues);
      FormField field = this.getField();
      if(field != null) {
         this.captionLbl.setText(field.getNiceTitle());
         this.captionLbl.dirty();
         // The hint is shown first, and the refresh below overwrites it when a value exists.
         if(field.properties.containsKey("hint")) {
            this.valueLbl.setText(field.properties.get("hint"));
         }

         // Without a refresh, the label keeps the hint or its previous text.
         if(refreshValues) {
            if(field.value != null && !field.value.isEmpty()) {
               Log.d("fieldValue", field.value);
               // Integer.parseInt throws on a value that is not numeric. The value is read as a
               // count of the smallest unit in the current mode, and the dialog opens at it.
               this.storedValue = Integer.parseInt(field.value);
               this.displayedStoredValue = this.turnToDisplayedStoredValue(this.storedValue);
            } else if(field.properties.containsKey("hint")) {
               this.displayedStoredValue = field.properties.get("hint");
            } else {
               this.displayedStoredValue = "Auswählen";
            }

            this.valueLbl.setText(this.displayedStoredValue);
         }
      }

   }

   /**
    * The inverse of the split, using the same 30-day months and 365-day years. For example, year 2
    * and month 3 with months as the smallest unit give 27; one year in minute mode gives 525600.
    * Parts of units missing from the mode are still zero, or carry what the split placed there.
    */
   public void calculateStoredValue() {
      if(this.findOutSmallestUnit() == 5) {
         this.storedValue = this.storedYear;
      } else if(this.findOutSmallestUnit() == 4) {
         this.storedValue = 12 * this.storedYear + this.storedMonth;
      } else if(this.findOutSmallestUnit() == 3) {
         this.storedValue = 365 * this.storedYear + 30 * this.storedMonth + this.storedDay;
      } else if(this.findOutSmallestUnit() == 2) {
         this.storedValue = 365 * this.storedYear * 24 + 30 * this.storedMonth * 24 + this.storedDay * 24 + this.storedHour;
      } else if(this.findOutSmallestUnit() == 1) {
         this.storedValue = 365 * this.storedYear * 60 * 24 + 30 * this.storedMonth * 24 * 60 + this.storedDay * 24 * 60 + this.storedHour * 60 + this.storedMinute;
      } else {
         this.storedValue = 0;
      }

      // Writes the value only when both the field and its form exist, as a decimal string that
      // applyField parses on the next refresh.
      if(this.getField() != null && this.getField().getForm() != null) {
         this.getField().getForm().setValue(this.getField().name, "" + this.storedValue);
      }

      // The parts are cleared; the next tap rebuilds them from storedValue.
      this.storedYear = 0;
      this.storedMonth = 0;
      this.storedDay = 0;
      this.storedHour = 0;
      this.storedMinute = 0;
   }

   // 5 = year, 4 = month, 3 = day, 2 = hour, 1 = minute, 0 = none
   public int findOutSmallestUnit() {
      // Each later check overrides the earlier ones, so the finest unit present wins; a mode with
      // "year" and "minute" gives 1.
      int finding = 0;
      if(this.mode.contains("year")) {
         finding = 5;
      }

      if(this.mode.contains("month")) {
         finding = 4;
      }

      if(this.mode.contains("day")) {
         finding = 3;
      }

      if(this.mode.contains("hour")) {
         finding = 2;
      }

      if(this.mode.contains("minute")) {
         finding = 1;
      }

      return finding;
   }
}
