/*
 * Supplies the common screen frame: onCreate builds a column Yoga root that holds a Toolbar, and
 * subclasses add their content below it. attachLayoutListeners watches root's view and turns
 * Android layout callbacks into one onFirstLayoutPass for the first size and one onLayoutChange
 * for each later distinct size. Both hooks are empty here. Rx subscriptions collected in
 * disposables are ended in onDestroy. The nested Toolbar is itself a Yoga box: a row with the
 * title and right-hand buttons, above a search field that stays hidden until showSearchBar is
 * called.
 */
package com.elbetec.praxis_app.core.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.ui.YToolbarTextButton;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

import java.util.function.Consumer;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Base of the app's screens: a toolbar (title, buttons on the right, a search bar shown on demand)
 * at the top of the Yoga layout root. Subclasses append their content to root, call
 * attachLayoutListeners() and add root.view as content; they lay root out in onFirstLayoutPass and
 * onLayoutChange.
 */
public class ToolbarActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public LayoutBox root;
    /** Subscriptions of the screen, ended when it is destroyed. */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * -1 marks that no layout size has been seen yet; the listener uses it to tell the first pass
     * from later ones.
     */
    private int layoutWidth = -1;
    private int layoutHeight = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the window's title bar because the Toolbar is drawn inside the layout root. A
        // window feature must be requested before content is added, which subclasses do only after
        // this method returns.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new LayoutBox(this);
        root.applyStyles(".lightGrayBackground");
        root.setFlexDirection(YogaFlexDirection.COLUMN);
        toolbar = new Toolbar(this);
        root.appendChild(toolbar);
    }

    /** Calls onFirstLayoutPass with root's first size and onLayoutChange with each new one. */
    protected void attachLayoutListeners() {
        // Android reports layout passes even when the size stays the same, and the equality check
        // drops those. A 1080x1920 root laid out twice yields one call; a later change to
        // 1920x1080 yields onLayoutChange.
        root.view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int width = right - left;
            int height = bottom - top;
            if (width == layoutWidth && height == layoutHeight) {
                return;
            }
            // Real sizes are never negative, so the first size that passes the check always counts
            // as the first pass.
            boolean first = layoutWidth < 0;
            layoutWidth = width;
            layoutHeight = height;
            if (first) {
                onFirstLayoutPass(width, height);
            } else {
                onLayoutChange(width, height);
            }
        });
    }

    /**
     * Hooks for subclasses; they are empty so that a screen without Yoga content need not override
     * them.
     */
    protected void onFirstLayoutPass(int width, int height) {
    }

    protected void onLayoutChange(int width, int height) {
    }

    @Override
    protected void onDestroy() {
        // Disposing first means no subscription callback, such as TabActivity's account listener,
        // runs on a destroyed screen.
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * The bar at the top of a ToolbarActivity.
     */
    public static class Toolbar extends LayoutBox {
        private final LabelView titleLbl;
        private final LayoutBox buttons;
        private final EditText searchText;
        private final LayoutBox searchBar;

        public Toolbar(Context context) {
            super(context);
            applyStyles(".darkBar");
            // The inner row holds the title and buttons with a minimum height of 56dp. The search
            // bar is a later child of the toolbar box, so it is laid out after the row.
            LayoutBox bar = new LayoutBox();
            appendChild(bar);
            bar.setFlexDirection(YogaFlexDirection.ROW);
            bar.setAlignItems(YogaAlign.CENTER);
            bar.setMinHeight(LayoutDimensions.dp(56));
            bar.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));

            titleLbl = new LabelView(context);
            bar.appendChild(titleLbl);
            titleLbl.applyStyles("label.header1.white");
            // Flex 1 lets the title take the leftover width, which pushes the buttons to the right
            // edge.
            titleLbl.setFlex(1);

            buttons = new LayoutBox();
            bar.appendChild(buttons);
            buttons.setFlexDirection(YogaFlexDirection.ROW);
            buttons.setAlignItems(YogaAlign.CENTER);

            searchText = new EditText(context);
            searchText.setSingleLine(true);
            searchText.setBackgroundColor(Color.WHITE);
            searchBar = new LayoutBox(searchText);
            // The measure function lets Yoga size the box from the EditText's own measured size.
            searchBar.setMeasureFunction(new LayoutBox.MeasureFunction(searchText));
            searchBar.setMargin(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
            searchBar.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(8));
            appendChild(searchBar);
            // Nothing in this class hides the bar again once showSearchBar has shown it.
            searchBar.hide();
        }

        public void setTitle(String title) {
            titleLbl.setText(title);
        }

        public void addRightButton(YToolbarTextButton button) {
            buttons.appendChild(button.getLayout());
        }

        public void setSearchHint(String hint) {
            searchText.setHint(hint);
        }

        public void setOnTextChangedListener(Consumer<String> listener) {
            // Each call adds a watcher rather than replacing one, so after two calls every edit
            // reaches both listeners. A listener gets the whole text after each edit: typing b
            // into "a" delivers "ab".
            searchText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    listener.accept(s.toString());
                }
            });
        }

        /** Takes the focus from the search field and closes the keyboard. */
        public void clearFocus() {
            searchText.clearFocus();
            // Clearing focus alone does not close the soft keyboard, so the input method manager
            // is asked to hide it for the field's window.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        }

        public void showSearchBar() {
            searchBar.show();
        }
    }
}
