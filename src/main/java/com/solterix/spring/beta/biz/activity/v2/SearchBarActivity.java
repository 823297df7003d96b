/*
 * Fragment host whose top bar is a search field with a back button instead of the usual title bar.
 * Each edit hands the field's whole text to the subclass through onSearchTextChanged.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.solterix.spring.R;

public abstract class SearchBarActivity extends FragmentHostActivity {

    protected abstract void onSearchTextChanged(String searchText);

    private void onBackButtonClick(View view) {
        finish();
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_ac_game_search_bar, null);

        final View button = contentView.findViewById(R.id.backButton);
        button.setOnClickListener(view -> onBackButtonClick(view));

        final EditText editDeviceName = contentView.findViewById(R.id.edit_game_seacher);
        editDeviceName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void afterTextChanged(Editable editable) {
                    // Fires after every change, including clearing the field, which passes an
                    // empty string; the full text is sent, not just the changed part.
                    onSearchTextChanged(editDeviceName.getText().toString());
                }
            });


        return contentView;
    }

    @Override
    protected String getToolbarTitle() {
        // Only ToolbarActivity's createContentView displays this title, and this class replaces
        // that method, so an empty string is enough.
        return "";
    }
}
