/*
 * Shows a searchable list of flight station names loaded from a string array resource, where
 * single-letter entries act as section headers. initViews wires everything once the layout is
 * inflated: typing in the search box scrolls the list to the first matching entry, and tapping a
 * letter in the side index jumps to that letter's header. Tapping a real station hides the
 * keyboard, passes the name to the React callback "showStationPicker" and closes the screen. The
 * trimmed stationNames array is shared by the adapter, the search watcher and the item click
 * handler.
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
import android.view.ViewGroup;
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
import com.tencent.ai.dobby.react.ReactCallbackManager;
import com.tencent.ai.dobby.util.ActionThrottle;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.tms.qube.storage.KeyboardUtil;

public class SelectFlightStationActivity extends AppCompatActivity implements TextView.OnEditorActionListener {

    private static int keyType;
    private Context context;
    private ListView stationList = null;
    private ArrayAdapter adapter = null;
    private LinearLayout letterIndex = null;
    /**
     * Letters shown in the side index; each maps to slot letter - 'A' of letterPositions, so 'C'
     * uses slot 2.
     */
    private char[] letters = "ABCDEFGHJKLMNPQRSTWXYZ".toCharArray();
    /**
     * List position of each letter's header entry, with 26 slots for A to Z; filled in initViews,
     * so header "B" at position 40 gives letterPositions[1] = 40.
     */
    private int[] letterPositions = new int[26];
    private String[] stationNames = null;
    private EditText searchInput = null;
    private ImageView backImage = null;
    private TextView cancelText = null;
    /**
     * Clearing the text fires afterTextChanged with an empty query, which every name contains, so
     * the list also scrolls back to position 0.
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
        setContentView(R.layout.layout_new_flight_param_flight_station_select);
        // Must follow setContentView, because initViews looks up views in the inflated layout.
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

            // Scans from the top and selects the first entry containing the query anywhere, not
            // only as a prefix; typing "B" can therefore land on the header "B" itself.
            String startStr = editable.toString();
            for (int i = 0; i < stationNames.length; i++) {
                if (stationNames[i].contains(startStr)) {
                    stationList.setSelection(i);
                    break;
                }
            }
            // The cancel control appears on the first edit; nothing in this watcher hides it
            // again.
            if (cancelText.getVisibility() == View.INVISIBLE) {
                cancelText.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Stores the value in a static field, so it is shared by every instance of this screen.
     */
    public static void SetKeyStr(int type) {
        keyType = type;
    }

    private void initViews() {
        context = this;
        searchInput = (EditText) findViewById(R.id.input_flight_station_name);
        searchInput.addTextChangedListener(searchWatcher);
        searchInput.setOnEditorActionListener(this);
        stationList = (ListView) findViewById(R.id.flight_station_name_listview);
        backImage = (ImageView) findViewById(R.id.flight_name_back_image);
        backImage.setOnClickListener(backListener);

        cancelText = (TextView) findViewById(R.id.input_flight_station_name_cancle);
        cancelText.setOnClickListener(clearListener);

        stationNames = getResources().getStringArray(R.array.flightstationname);


        // Trims each entry in place, so the one-character header test, the displayed text and the
        // name sent on click all use the trimmed form; if a letter has two headers, the later
        // position wins.
        for (int i = 0; i < stationNames.length; i++) {
            stationNames[i] = stationNames[i].trim();
            if (stationNames[i].length() == 1 && stationNames[i].charAt(0) >= 'A' && stationNames[i].charAt(0) <= 'Z') {//分离出字母开头的车站，待为索引表设置提供支持
                letterPositions[stationNames[i].charAt(0) - 'A'] = i;
            }
        }

        // The adapter is given the same array, so it shows the trimmed names and its positions
        // match stationNames indexes.
        adapter = new ArrayAdapter<>(context, R.layout.layout_new_ticket_param_listitem, R.id.list_item_text, stationNames);
        stationList.setAdapter(adapter);
        stationList.setOnItemClickListener(itemClickListener);

        letterIndex = (LinearLayout) findViewById(R.id.letter_index);
        LinearLayout.LayoutParams mIndexRootLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Adds one centred label per letter to the index column in the order of letters; the click
        // handler reads the label's text back to find its letterPositions slot.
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

        adapter.notifyDataSetChanged();

    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            // Taps that ActionThrottle rejects are ignored entirely.
            if (ActionThrottle.allowAction()) {
                String stationname = stationNames[i];
                // single-letter entries are index headers, not stations
                if (stationname.length() == 1) {
                    return;
                }

                // Hides the keyboard before handing the name to the "showStationPicker" callback
                // and finishing.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                ReactCallbackManager.getInstance().invokeCallback("showStationPicker", stationname);
                finish();
            }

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
     * Only the search key is consumed: it hides the keyboard and returns true, while scrolling has
     * already happened in the text watcher; other actions return false.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtil.hideKeyboard(this, v);
            handled = true;
        }
        return handled;
    }
}
