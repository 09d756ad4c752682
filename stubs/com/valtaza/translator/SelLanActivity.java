// Stand-in for com.valtaza.translator (the maker's private translator library, not published):
// the language picker, a plain list screen. A tap returns RESULT_OK with the chosen LanCode as the
// Serializable extra "type"; back returns RESULT_CANCELED.
package com.valtaza.translator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import stark.common.other.LanCode;

public class SelLanActivity extends Activity {

    public static final String EXTRA_TYPE = "type";

    /** Opens the picker with the current language checked. */
    public static void startForRet(Activity activity, LanCode current, int requestCode) {
        Intent intent = new Intent(activity, SelLanActivity.class);
        intent.putExtra(EXTRA_TYPE, current);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Choose a language");
        LanCode[] codes = LanCode.values();
        List<String> names = new ArrayList<>();
        for (LanCode code : codes) {
            names.add(code.getName());
        }
        ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        Object current = getIntent().getSerializableExtra(EXTRA_TYPE);
        if (current instanceof LanCode) {
            listView.setItemChecked(((LanCode) current).ordinal(), true);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_TYPE, codes[position]));
            finish();
        });
        setContentView(listView);
    }
}
