/*
 * Shows a searchable list of train station names from a string array resource, with single-letter
 * entries serving as section headers. initViews connects the search box, the side letter index and
 * the list after the layout is inflated. Typing scrolls to the first matching entry, and a letter
 * tap jumps to its header. Choosing a station writes the name into ConversationDataManager under
 * the static keyStr, which SetKeyStr sets, and then closes the screen.
 */
package com.tencent.ai.dobby.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.ConversationDataManager;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.tms.qube.storage.KeyboardUtil;

public class SelectTrainStationActivity extends AppCompatActivity implements TextView.OnEditorActionListener {

    /**
     * Key under which the chosen station is stored; static, so it is shared by all instances and
     * stays set until SetKeyStr changes it.
     */
    private static String keyStr = null;
    private Context context;
    private ListView stationList = null;
    private ArrayAdapter adapter = null;
    private LinearLayout letterIndex = null;
    /**
     * Each letter indexes letterPositions at letter - 'A', so 'T' uses slot 19.
     */
    private char[] letters = "ABCDEFGHJKLMNPQRSTWXYZ".toCharArray();
    /**
     * Header position per letter, with 26 slots for A to Z, recorded in initViews.
     */
    private int[] letterPositions = new int[26];
    private String[] stationNames = null;
    private EditText searchInput = null;
    private ImageView backImage = null;
    private TextView cancelText = null;
    /**
     * Setting empty text triggers afterTextChanged with "", which matches every name, so the list
     * returns to position 0.
     */
    View.OnClickListener clearListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            searchInput.setText(null);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_ticket_param_train_station_select);
        // Runs after setContentView, since findViewById needs the inflated views.
        initViews();
    }

    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // Linear scan; the first entry containing the query at any position is selected, which
            // may be a one-letter header.
            String startStr = editable.toString();
            for (int i = 0; i < stationNames.length; i++) {
                if (stationNames[i].contains(startStr)) {
                    stationList.setSelection(i);
                    break;
                }
            }
            // Shows the cancel control after any edit; it is not hidden again here.
            if (cancelText.getVisibility() == View.INVISIBLE) {
                cancelText.setVisibility(View.VISIBLE);
            }
        }
    };

    public static void SetKeyStr(String keyStrs) {
        keyStr = keyStrs;
    }

    private void initViews() {
        context = this;
        searchInput = (EditText) findViewById(R.id.input_train_station_name);
        searchInput.addTextChangedListener(searchWatcher);
        searchInput.setOnEditorActionListener(this);
        stationList = (ListView) findViewById(R.id.train_station_name_listview);
        backImage = (ImageView) findViewById(R.id.train_name_back_image);
        backImage.setOnClickListener(backListener);

        cancelText = (TextView) findViewById(R.id.input_train_station_name_cancle);
        cancelText.setOnClickListener(clearListener);

        stationNames = getResources().getStringArray(R.array.trainstationname);

        // Trims in place, so the length-1 header test and the stored names are free of whitespace;
        // a repeated header letter keeps its last position.
        for (int i = 0; i < stationNames.length; i++) {
            stationNames[i] = stationNames[i].trim();
            if (stationNames[i].length() == 1 && stationNames[i].charAt(0) >= 'A' && stationNames[i].charAt(0) <= 'Z') {//分离出字母开头的车站，待为索引表设置提供支持
                letterPositions[stationNames[i].charAt(0) - 'A'] = i;
            }
        }

        // Backed by the same array, so list positions equal stationNames indexes.
        adapter = new ArrayAdapter<String>(context, R.layout.layout_new_ticket_param_listitem, R.id.list_item_text, stationNames);
        stationList.setAdapter(adapter);
        stationList.setOnItemClickListener(itemClickListener);

        letterIndex = (LinearLayout) findViewById(R.id.letter_index);
        LinearLayout.LayoutParams mIndexRootLp = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // One centred label per letter; on click its text is turned back into the letterPositions
        // slot.
        for (char letter : letters) {
            TextView indexTextView = new TextView(context);
            indexTextView.getPaint().setTextSize(ResourceUtils.dpToPx(16));
            indexTextView.setText(letter + "");
            indexTextView.setGravity(Gravity.CENTER);
            indexTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView selectLetter = (TextView) view;
                    String str = selectLetter.getText().toString();
                    stationList.setSelection(letterPositions[str.charAt(0) - 'A']);
                }
            });
            letterIndex.addView(indexTextView);
        }

    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            // Unlike the flight screen, no throttle gates repeated taps here.
            String stationname = stationNames[i];
            // single-letter entries are index headers, not stations
            if (stationname.length() == 1) {
                return;
            }

            // Records the name under the current keyStr before finishing.
            ConversationDataManager.getInstance().updateExtraValue(140, keyStr, stationname);
            finish();

        }
    };

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    /**
     * Hides the keyboard on the search action but returns false in every case, so the editor's
     * default handling of the action still runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtil.hideKeyboard(this, v);
        }
        return handled;
    }
}
