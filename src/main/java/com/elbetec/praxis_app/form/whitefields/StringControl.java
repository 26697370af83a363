/*
 * Edits a single line of text inside a hairline-bordered box. setField loads the hint, text, input
 * type and enabled state from the field. A TextWatcher writes every edit back to field.value,
 * trimmed, and calls triggerChange on StringField instances. The watcher and setField share the
 * field reference, which stays null until setField runs.
 */
package com.elbetec.praxis_app.form.whitefields;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.core.views.ShadowImage;
import com.elbetec.praxis_app.form.field.Field;
import com.elbetec.praxis_app.form.field.StringField;

import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;
import de.monks.libs.layout.StyleSheet;

public class StringControl extends WhiteControl {
    
    private EditText valueLbl;
    
    public StringControl(Context context) {
        
        super(context);
        
    }
    
    @Override
    protected void createUI() {
        
        super.createUI();
        
        // The row itself can take focus, in addition to the EditText inside it.
        setFocusable(true);
        setFocusableInTouchMode(true);
        
        final LayoutBox layout = getLayout();
        
        layout.setFlexDirection(YogaFlexDirection.ROW);
        layout.setAlignItems(YogaAlign.CENTER);
        
        final ShadowImage border = new ShadowImage();
        // A hairline border coloured from the stylesheet's darkColored colour marks the input
        // area.
        border.borderWidth = LayoutDimensions.hairline();
        border.borderColor = StyleSheet.getInstance().getColor(".darkColored", "color");
        
        final LayoutBox inputContainer = new LayoutBox(getContext());
        inputContainer.view.setBackground(border);
        inputContainer.setFlex(1);
        inputContainer.setFlexDirection(YogaFlexDirection.COLUMN);
        inputContainer.setPadding(
            YogaEdge.HORIZONTAL,
            LayoutDimensions.dp(6)
        );
        inputContainer.setPadding(
            YogaEdge.VERTICAL,
            LayoutDimensions.dp(8)
        );
        
        layout.appendChild(inputContainer);
        
        valueLbl = new EditText(getContext());
        // an id of its own, so each row keeps its own text when the screen restores its state
        valueLbl.setId(View.generateViewId());
        // Plain text by default; for a StringField, setField replaces this with the field's
        // inputType.
        valueLbl.setInputType(InputType.TYPE_CLASS_TEXT);
        valueLbl.setFocusableInTouchMode(true);
        valueLbl.setFocusable(true);
        // Pointing up and left focus at itself keeps keyboard or D-pad navigation from leaving the
        // field in those directions.
        valueLbl.setNextFocusUpId(valueLbl.getId());
        valueLbl.setNextFocusLeftId(valueLbl.getId());
        valueLbl.setGravity(Gravity.CENTER_VERTICAL);
        valueLbl.setPadding(0, 0, 0, 0);
        valueLbl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(
                CharSequence s,
                int start,
                int count,
                int after
            ) {
            }
            
            @Override
            public void onTextChanged(
                CharSequence s,
                int start,
                int before,
                int count
            ) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
                // Edits made before a field is bound are dropped.
                if (field != null) {
                    // Stored trimmed: typing " ab " stores "ab" while the box still shows the
                    // spaces.
                    field.value = s.toString().trim();
                    
                    if (field instanceof StringField) {
                        ((StringField) field).triggerChange();
                    }
                    
                }
            }
        });
        
        final LayoutBox valueLblLayout = new LayoutBox(valueLbl);
        
        valueLblLayout.applyStyles("text-field");
        // A 30dp minimum height keeps the input tappable even when the text is empty.
        valueLblLayout.setMinHeight(LayoutDimensions.dp(30));
        
        inputContainer.appendChild(
            valueLblLayout
        );
        
    }
    
    @Override
    public void setField(Field field) {
        
        super.setField(field);
        
        valueLbl.setHint(field.getPlaceholder());
        
        // On an EditText, setText fires afterTextChanged, so binding already rewrites field.value
        // in trimmed form and calls triggerChange.
        valueLbl.setText(field.value);
        
        if (field instanceof StringField) {
            
            StringField sField = (StringField) field;
            // The text-field style is reapplied after setInputType, which on Android can change
            // the typeface, for example for password types.
            valueLbl.setInputType(sField.inputType);
            StyleSheet.getInstance().applyStyle(valueLbl, "text-field");
        }
        
        // Disabled fields still show their value but cannot be edited.
        valueLbl.setEnabled(field.enabled);
        
    }
    
}
