/*
 * Shows a DateField's value as a right-aligned, tappable label. A tap opens a DatePickerDialog
 * preset to the field's date. The control itself is the dialog's listener, so the picked day flows
 * back through onDateSet into the field and then into the label. On devices matched by the
 * manufacturer and SDK check, the dialog gets a context whose Resources retry failing format
 * strings with %s.
 */
package com.elbetec.praxis_app.form.whitefields;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.widget.DatePicker;

import com.facebook.yoga.YogaEdge;
import com.elbetec.praxis_app.form.field.DateField;
import com.elbetec.praxis_app.form.field.Field;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.IllegalFormatConversionException;

public class DateControl extends WhiteControl implements
    DatePickerDialog.OnDateSetListener
{
    
    private LabelView valueLbl;
    
    public DateControl(Context context) {
        
        super(context);
        
    }
    
    // Wraps the resources so that string formatting errors in the date picker fall back to "%s".
    private Context getFixingContext(Context ctx) {
        
        // A new wrapper is built on each call; its Resources object is created lazily on the first
        // getResources and reused for that wrapper.
        return new ContextWrapper(ctx) {
    
            private Resources wrappedResources;
        
            @Override
            public Resources getResources() {
        
                Resources r = super.getResources();
        
                if (wrappedResources == null) {
        
                    // Built from the wrapped context's assets, metrics and configuration, so
                    // string lookups resolve exactly as before.
                    wrappedResources = new Resources(
                        r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()
                    ) {
        
                        @Override
                        public String getString(int id, Object... args) {
            
                            try {
                
                                return super.getString(id, args);
                
                            } catch (IllegalFormatConversionException ifce) {
                
                                Log.e(
                                    "DatePickerDialogFix",
                                    "IllegalFormatConversionException Fixed: " + ifce.getMessage()
                                );
                
                                // The raw template is fetched without args, and every occurrence
                                // of the failing conversion, for example %d, becomes %s, which
                                // accepts any argument type.
                                String template = super.getString(id);
                                template = template.replaceAll(
                                    "%" + ifce.getConversion(),
                                    "%s"
                                );
                
                                // Formatting with the configuration locale keeps locale-specific
                                // output.
                                return String.format(
                                    getConfiguration().locale,
                                    template,
                                    args
                                );
                
                            }
            
                        }
        
                    };
        
                }
        
                return wrappedResources;
        
            }
    
        };
        
    }
    
    /**
     * Both bounds are inclusive.
     */
    private boolean isBetweenAndroidVersions(int minSdk, int maxSdk) {
        
        return (Build.VERSION.SDK_INT >= minSdk && Build.VERSION.SDK_INT <= maxSdk);
        
    }
    
    private boolean isBrokenSamsungDevice() {
        
        // equalsIgnoreCase tolerates casing differences in the manufacturer string, and only
        // LOLLIPOP through LOLLIPOP_MR1 qualify.
        return (Build.MANUFACTURER.equalsIgnoreCase("samsung") &&
            isBetweenAndroidVersions(Build.VERSION_CODES.LOLLIPOP,
                Build.VERSION_CODES.LOLLIPOP_MR1
            )
        );
        
    }
    
    @Override
    protected void createUI() {
        
        super.createUI();
        
        final LayoutBox layout = getLayout();
        
        layout.setMaxWidthPercent(100f);
        
        layout.view.setBackgroundColor(
            Color.WHITE
        );
        
        layout.appendChild(
            valueLbl = new LabelView(getContext())
        );
        
        valueLbl.applyStyles("label");
        
        // Right and vertical-centre gravity puts the date at the trailing edge of the row.
        valueLbl.getTextView().setGravity(
            Gravity.CENTER_VERTICAL | Gravity.RIGHT
        );
        
        valueLbl.setPadding(
            YogaEdge.VERTICAL,
            LayoutDimensions.dp(14)
        );
        
        valueLbl.setMargin(
            YogaEdge.HORIZONTAL,
            LayoutDimensions.dp(10)
        );
        
        // Taps on a field that is not a DateField do nothing.
        valueLbl.view.setOnClickListener(v -> {
            
            if (field instanceof DateField) {
                
                Date dateVal = ((DateField) field).getDate();
    
                // The Calendar splits the stored date into year, zero-based month and day, which
                // is the form the dialog's constructor expects.
                Calendar cal = new GregorianCalendar();
                cal.setTime(dateVal);
    
                // Only matched devices get the wrapped context; all others use the control's own.
                Context context = (isBrokenSamsungDevice() ?
                                   getFixingContext(
                                       getContext()
                                   ) :
                                   getContext()
                );
    
                // Passing this as the listener routes the chosen date to onDateSet.
                new DatePickerDialog(
                    context,
                    AlertDialog.THEME_HOLO_LIGHT,
                    this,
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)
                ).show();
                
            }
            
        });
        
    }
    
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        
        Calendar cal = new GregorianCalendar();
        // set replaces only year, month and day, so the time of day of the moment the callback
        // runs is kept; month is zero-based, with 0 for January.
        cal.set(year, month, dayOfMonth);
        
        Log.d("Form.Control", "got date!" + cal.getTime());
        
        if (field instanceof DateField) {
    
            Log.d("Form.Control", "setting to field");
            
            ((DateField) field).setDate(cal.getTime());
            // The label is refreshed from field.getValue, so it shows the field's own formatting
            // of the new date.
            valueLbl.setText(field.getValue());
            
        }
        
    }
    
    @Override
    public void setField(Field field) {
        
        super.setField(field);
        
        // valueLbl must already exist from createUI when a field is bound.
        valueLbl.setText(field.getValue());
        
    }
    
}
