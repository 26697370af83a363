/*
 * A picker screen that shows the entries of a Source in a ListView through a SourceAdapter and
 * hands the chosen value or values back to the caller with result code RESULT_FIRST_USER. The
 * source comes from the intent in one of two ways: a JSON string array wrapped in a StringsSource,
 * or a class name that is instantiated and loaded asynchronously, and then reports back through
 * onSourceReady. Text typed in the toolbar is passed to the source's filter, and the adapter then
 * rebuilds its rows. When adding is allowed, every result also carries the source's serialized
 * list under "updatedlist", so entries added or deleted here reach the caller.
 */
package com.elbetec.praxis_app.form.control.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.yoga.android.YogaLayout;
import com.elbetec.praxis_app.R;
import com.elbetec.praxis_app.core.activities.ToolbarActivity;
import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.ui.YToolbarTextButton;
import com.elbetec.praxis_app.utils.Utils;

import common.StringResources;
import com.google.gson.Gson;
import de.monks.libs.layout.LayoutBox;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ListVariantsActivity extends ToolbarActivity {

    private static final String TAG = "lbs: ListField";
    private Source listSource;

    /**
     * Set only when the source is loaded by class name; it is dismissed in onSourceReady or, if
     * loading has not finished, in onDestroy.
     */
    ProgressDialog progressDialog;
    private String fieldName = "";
    /**
     * Copied into the adapter, where it controls the input row. Here it also gates long-press
     * deletion and whether "updatedlist" is returned.
     */
    private Boolean canAdd = false;
    /**
     * Created with the activity, before any source exists; its notifyDataSetChanged reads
     * listSource, so it must not be called before setListSource.
     */
    private SourceAdapter adapter = new SourceAdapter();


    @Override
    public void onBackPressed() {
        Log.d(TAG, "back pressed");
        // When adding is allowed, pressing back still returns a result so that list edits are
        // kept, but the result carries no chosen value.
        if (canAdd) {
            Intent intent = new Intent();
            intent.putExtra("field", fieldName);
            if (listSource != null) {
                intent.putExtra("updatedlist", listSource.getSerializedSource());
            }
            setResult(Activity.RESULT_FIRST_USER, intent);
            finish();
        }else{
            finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if (intent.hasExtra("pickerTitle")) {
            toolbar.setTitle(intent.getStringExtra("pickerTitle"));
        }
        String filterTitle = intent.getStringExtra("filterTitle");
        if(filterTitle != null) {
            toolbar.setSearchHint(filterTitle);
        }
        // Filtering replaces the source's visible list, and the adapter rebuilds its rows from it;
        // an empty text also takes focus off the search field.
        toolbar.setOnTextChangedListener(text -> {
            if(listSource == null) return;
            listSource.doFilter(text);
            adapter.notifyDataSetChanged();
            if(text.equals("")){
              toolbar.clearFocus();
            }
        });

        ListView listView = new ListView(this);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setCacheColorHint(0);
        listView.setSelector(new StateListDrawable());
        // Wrapping the list in a LayoutBox with flex 1 lets it fill the height of the root yoga
        // layout left over by other children.
        LayoutBox listBox = new LayoutBox(listView);
        listBox.setFlex(1);
        root.appendChild(listBox);

        fieldName = intent.getStringExtra("field");
        canAdd = intent.getBooleanExtra("canAdd", false);
        adapter.canAdd = canAdd;


        // For example, ["A","B"] becomes a StringsSource holding A and B; the copy into an
        // ArrayList keeps the list growable, since Arrays.asList has a fixed size.
        if (intent.hasExtra("source")) {
            Gson jsonHelper = new Gson();
            String[] sourceArray = jsonHelper.fromJson(intent.getStringExtra("source"), String[].class);
            listSource = new StringsSource(new ArrayList<>(Arrays.asList(sourceArray)));
            listSource.setSplitSeparator(intent.getStringExtra("splitSeparator"));
            adapter.setListSource(listSource);
        }

        // The weak reference lets the source reach this activity without keeping it alive once it
        // is destroyed; the progress dialog is shown before refreshSource starts loading.
        if (intent.hasExtra("listSourceClass")) {
            listSource = (Source)Utils.newInstance(intent.getStringExtra("listSourceClass"));
            adapter.setListSource(listSource);
            listSource.activity = new WeakReference<>(this);
            progressDialog = ProgressDialog.show(this, "", StringResources.getString("progress_dialog_generic_message"));
            listSource.refreshSource();
        }

        String listCaption = intent.getStringExtra("listCaption");
        String listSubcaption = intent.getStringExtra("listSubcaption");

        // A caption turns into a header row at the top of the list when the adapter rebuilds.
        if(listCaption != null) {
            listSource.caption = listCaption;
            listSource.subcaption = listSubcaption;
        }

        // The add-row placeholder key is prefix + field name + "_add_label"; for example, prefix
        // "form_" and field "city" look up "form_city_add_label".
        if (intent.hasExtra("prefix")) {
            adapter.addFieldPlaceHolder = StringResources.getString(intent.getStringExtra("prefix") + fieldName + "_add_label");
        }

        adapter.isMultiple = intent.getBooleanExtra("isMultiple", false);

        // In multiple mode, the subcaption is replaced by a hint and the initial selection comes
        // from the "values" JSON array; tapping a row only toggles it, and the save button returns
        // the whole selected set as JSON under "values".
        if(adapter.isMultiple){
            listSource.subcaption = StringResources.getString("multiple_select_allowed");
            Gson jsonHelper = new Gson();
            String[] valuesArray = jsonHelper.fromJson(intent.getStringExtra("values"), String[].class);
            Set<String> currents = new HashSet<>(Arrays.asList(valuesArray));
            adapter.setCurrents(currents);
            YToolbarTextButton doneBtn = new YToolbarTextButton(this);
            doneBtn.setCaption(StringResources.getString("save"));
            doneBtn.setOnClickListener(clickedView -> {
                Intent data = new Intent();
                data.putExtra("field", fieldName);
                data.putExtra("values", new Gson().toJson(adapter.getSelectedValues(), HashSet.class));
                if (canAdd) {
                    data.putExtra("updatedlist", listSource.getSerializedSource());
                }
                setResult(Activity.RESULT_FIRST_USER,data);
                finish();
            });
            toolbar.addRightButton(doneBtn);
        }else{
            // In single mode, only the incoming value is marked, and tapping a row returns at
            // once.
            adapter.setCurrent(intent.getStringExtra("value"));
        }

        // Only checkable rows react; header and input rows are ignored. setCurrent runs first so
        // that the new check mark is drawn, and the result is sent 100 ms later, after the list
        // has had a chance to redraw.
        listView.setOnItemClickListener((parent, arg1, position, arg3) -> {
            ListInfo item = adapter.getListItem(position);
            if(item instanceof CheckableListInfo){
                CheckableListInfo checkableListInfo = (CheckableListInfo) item;
                adapter.setCurrent(checkableListInfo.key);
                if(!adapter.isMultiple) {
                    new Handler().postDelayed(() -> {
                        Intent data = new Intent();
                        data.putExtra("field", fieldName);
                        data.putExtra("value", checkableListInfo.key);
                        data.putExtra("caption", checkableListInfo.name);


                        if (canAdd) {
                            data.putExtra("updatedlist", listSource.getSerializedSource());
                        }
                        setResult(Activity.RESULT_FIRST_USER,data);
                        finish();
                    }, 100);
                }
            }
        });
        // Returning true consumes the long press so that no click follows; false lets header,
        // input and non-editable rows fall through.
        listView.setOnItemLongClickListener((parent, arg1, position, arg3) -> {
            ListInfo item = adapter.getListItem(position);
            if(item instanceof CheckableListInfo && canAdd){
                CheckableListInfo checkableListInfo = (CheckableListInfo) item;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(StringResources.getString("nlist_delete_confirm_title"));
                builder.setMessage(StringResources.getString("nlist_delete_confirm_text"));

                builder.setPositiveButton(R.string.delete, (DialogInterface dialog, int which) -> {
                    adapter.removeItem(checkableListInfo.key);
                    dialog.cancel();
                });

                builder.setNegativeButton(R.string.cancel, (DialogInterface dialog, int which) -> {
                    dialog.cancel();
                });

                builder.show();
                return true;
            }
            return false;
        });


        // The root view is added as content last, after the list box has been appended to it.
        listView.setAdapter(adapter);
        attachLayoutListeners();
        addContentView(root.view, new YogaLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    /**
     * Each layout pass recomputes the yoga tree for the given size and then applies the resulting
     * frames to the views.
     */
    @Override
    protected void onFirstLayoutPass(int width, int height) {
        super.onFirstLayoutPass(width, height);
        root.calculateLayout(width, height);
        root.apply();
    }

    @Override
    protected void onLayoutChange(int width, int height) {
        super.onLayoutChange(width, height);
        root.calculateLayout(width, height);
        root.apply();
    }

    @Override
    protected void onDestroy() {
        // a source still loading must not leave its progress dialog behind
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }


    /**
     * Work is posted to the main looper because this may run off the UI thread; the dialog is only
     * dismissed while the activity is still alive. The search bar appears only above 20 entries
     * (21, for example), and the layout is recomputed at its current size because the bar changes
     * it.
     */
    public void onSourceReady() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (progressDialog != null && progressDialog.isShowing() && !ListVariantsActivity.this.isFinishing() && !ListVariantsActivity.this.isDestroyed()) {
                progressDialog.dismiss();
            }
            adapter.notifyDataSetChanged();
            if(listSource != null && listSource.getCount() > 20){
               toolbar.showSearchBar();
               root.calculateLayout(root.getLayoutWidth(), root.getLayoutHeight());
               root.apply();
            }
            invalidateOptionsMenu();
        });
    }
}
