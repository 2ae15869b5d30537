/*
 * Binds an array of language display names to list rows and lets the user toggle up to four of
 * them. The adapter keeps no selection state of its own. Each row's two-letter code is read from
 * and written to LanguageSelectionActivity's static checkedLanguagesArray, the count is kept in
 * its static numberOfSelectedLanguages, and the row background shows whether the language is
 * selected.
 */
package com.lantavel.template.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.template.R;
import com.lantavel.template.activities.LanguageSelectionActivity;

public class LangListRecAdapter extends RecyclerView.Adapter<LangListRecAdapter.ItemHolder> {
    String[] languageNames;
    Context context;
    /**
     * Scratch value overwritten on every bind and click, so it holds the last code computed rather
     * than one per row.
     */
    String lang = "en";

    public LangListRecAdapter(Context con, String[] namesArray) {
        context = con;
        languageNames = namesArray;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_recycler_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        holder.languageText.setText(languageNames[position]);
        // Language code is the two characters before the trailing character of the name
        lang = languageNames[position].substring(languageNames[position].length() - 3, languageNames[position].length() - 1);
        // For "English (en)", length 12 gives substring(9, 11) = "en", which is the key looked up
        // here.
        if (LanguageSelectionActivity.checkedLanguagesArray.get(lang)) {
            holder.languageText.setBackgroundResource(R.drawable.list_item_bg_sel);
        } else {
            holder.languageText.setBackgroundResource(R.drawable.list_item_bg);
        }

        holder.languageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recomputed from the captured position, because later binds overwrite the shared
                // lang field.
                lang = languageNames[position].substring(languageNames[position].length() - 3, languageNames[position].length() - 1);
                TextView tv = (TextView) v;
                // Deselecting always works, while selecting works only when fewer than four are
                // chosen, so this listener never raises the count above four.
                if (LanguageSelectionActivity.checkedLanguagesArray.get(lang)) {
                    tv.setBackgroundResource(R.drawable.list_item_bg);
                    LanguageSelectionActivity.checkedLanguagesArray.put(lang, false);
                    LanguageSelectionActivity.numberOfSelectedLanguages--;
                } else if (LanguageSelectionActivity.numberOfSelectedLanguages < 4) {
                    tv.setBackgroundResource(R.drawable.list_item_bg_sel);
                    LanguageSelectionActivity.checkedLanguagesArray.put(lang, true);
                    LanguageSelectionActivity.numberOfSelectedLanguages++;
                } else {
                    // At the limit a toast is shown and the row keeps its unselected background.
                    Toast.makeText(context,R.string.select_max_4_lang, Toast.LENGTH_SHORT).show();
                    tv.setBackgroundResource(R.drawable.list_item_bg);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return languageNames.length;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        TextView languageText;

        public ItemHolder(View itemView) {
            super(itemView);

            languageText = itemView.findViewById(R.id.lang_text_item);
        }
    }
}
