package com.lantavel.template.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.template.R;
import com.lantavel.template.SharedPreferencesCompat;
import com.lantavel.template.adapters.LangListRecAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets the user pick up to 4 keyboard languages. The choice is kept in the default preferences
 * as one "lang_<code>" flag per listed language; English alone is selected until a choice is
 * saved.
 */
public class LanguageSelectionActivity extends Activity {

    /**
     * Language code to selected, with an entry for every listed language. LangListRecAdapter
     * reads and toggles it.
     */
    public static HashMap<String, Boolean> checkedLanguagesArray = new HashMap<>();
    public static int numberOfSelectedLanguages;

    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selection);

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        String[] languageNames = getResources().getStringArray(R.array.languages);
        checkedLanguagesArray.clear();
        numberOfSelectedLanguages = 0;
        for (String name : languageNames) {
            // The names end in the code in brackets, as in "English (en)", the form the adapter reads.
            String code = name.substring(name.length() - 3, name.length() - 1);
            boolean checked = sp.getBoolean("lang_" + code, code.equals("en"));
            checkedLanguagesArray.put(code, checked);
            if (checked) {
                numberOfSelectedLanguages++;
            }
        }

        RecyclerView list = findViewById(R.id.language_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new LangListRecAdapter(this, languageNames));

        findViewById(R.id.save_languages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = sp.edit();
                for (Map.Entry<String, Boolean> language : checkedLanguagesArray.entrySet()) {
                    editor.putBoolean("lang_" + language.getKey(), language.getValue());
                }
                SharedPreferencesCompat.apply(editor);
                finish();
            }
        });
        findViewById(R.id.header).findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
