/*
 * A base view for one form field that adds a bottom margin, hides the field when it is disabled,
 * and shows the first validation error in an error block that subclasses create. The static
 * factory picks a subclass by comparing the field's type and control strings; the first match
 * wins. It then applies the field once with values loaded and checks off.
 */
package com.elbetec.praxis_app.ui.formrenderer.fields;

import android.content.Context;
import android.util.Log;

import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.elbetec.praxis_app.ui.formrenderer.BasicFieldView;
import com.elbetec.praxis_app.ui.formrenderer.form.ErrorBlock;

import de.monks.libs.forms.FormField;
import de.monks.libs.layout.LayoutDimensions;

public class FieldView extends BasicFieldView {
   protected final String TAG = "frm:";
   private ErrorBlock errorBlock;

   public FieldView(FormField field, Context context) {
      super(field, context);
      this.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(4));
   }

   /**
    * Type must be non-null, and so must control for "string", "radio" and "checkbox" fields. An
    * unknown type returns null.
    */
   public static FieldView create(FormField field, Context context) {
      FieldView fieldView = null;
      if(field.type.equals("caption")) {
         fieldView = new CaptionView(field, context);
      } else if(field.type.equals("string")) {
         if(field.control.equals("temperature")) {
            fieldView = new TemperatureView(field, context);
         } else if(field.control.equals("date")) {
            fieldView = new DateView(field, context);
         } else if(field.control.equals("fill_view")) {
            fieldView = new StringFillView(field, context);
         } else if(field.control.contains("rating_bar")) {
            fieldView = new RadioRateView(field, context);
         } else if(field.control.equals("textarea")) {
            fieldView = new TextAreaView(field, context);
         } else if(field.control.equals("durationpicker")) {
            fieldView = new DurationPickerView(field, context);
         } else {
            fieldView = new StringView(field, context);
         }
      } else if(field.type.equals("text")) {
         fieldView = new TextView(field, context);
      } else if(field.type.equals("number")) {
         fieldView = new NumberView(field, context);
      } else if(field.type.equals("radio")) {
         if(field.control.equals("horizontal")) {
            fieldView = new RadioHorizonDepentView(field, context);
         } else if(field.control.equals("ladder")) {
            fieldView = new RadioLadderView(field, context);
         } else if(field.control.contains("emoji")) {
            fieldView = new RadioEmojiView(field, context);
         } else if(field.control.contains("slider")) {
            fieldView = new RadioSliderView(field, context);
         } else if(field.control.equals("scala")) {
            fieldView = new RadioScalaView(field, context);
         } else {
            fieldView = new RadioView(field, context);
         }
      } else if(field.type.equals("radioscala")) {
         fieldView = new RadioScalaView(field, context);
      } else if(field.type.equals("checkbox")) {
         if(field.control.contains("multiple_columns")) {
            fieldView = new CheckboxMultiColView(field, context);
         } else {
            fieldView = new CheckboxView(field, context);
         }
      } else if(field.type.equals("metaquestion")) {
         fieldView = new MetaquestionView(field, context);
      } else if(field.type.equals("countrypicker")) {
         fieldView = new CountryPickerView(field, context);
      } else if(field.type.equals("durationpicker")) {
         fieldView = new DurationPickerView(field, context);
      }

      if(fieldView != null) {
         // withChecks is false, so no error shows at creation; refreshValues loads the current
         // value.
         fieldView.applyField(false, true);
      }

      return fieldView;
   }

   /**
    * Subclasses call this first, then apply their own content.
    */
   public void applyField(boolean withChecks, boolean refreshValues) {
      FormField field = this.getField();
      if(field != null) {
         if(field.disabled) {
            this.setDisplay(YogaDisplay.NONE);
         } else {
            this.setDisplay(YogaDisplay.FLEX);
         }

         // noValue fields skip validation entirely.
         if(!field.noValue && withChecks) {
            if(!field.isValid()) {
               String firstError = field.getFirstNiceError();
               // Needs a prior createErrorBlock call by the subclass, since this path reads
               // errorBlock without a null check.
               this.errorBlock.setText(firstError);
               this.errorBlock.setDisplay(YogaDisplay.FLEX);
            } else {
               this.clearErrors();
            }
         }
      } else {
         Log.e("frm:", "no field!!");
      }

   }

   public void clearErrors() {
      // Tolerates views that never created an error block.
      if(this.errorBlock != null) {
         this.errorBlock.setDisplay(YogaDisplay.NONE);
      }

   }

   protected void createErrorBlock(Context context) {
      this.errorBlock = new ErrorBlock(context);
      this.errorBlock.setDisplay(YogaDisplay.NONE);
      // Appended as the last child at call time, so calling it after building content places
      // errors below the content.
      this.appendChild(this.errorBlock);
   }
}
