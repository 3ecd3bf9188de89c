/*
 * Highlights every match of a typed regular expression inside an input text. highlightMatches
 * compiles the pattern field, wraps the input in a SpannableString, colors and bolds each match,
 * and writes the result back into the input field. It runs after each change to the pattern field,
 * on the run button and after a swap. The other buttons clear the input, copy either field to the
 * clipboard or start speech recognition. bindViews must run before setListeners, because the
 * listeners are attached to the views it binds.
 */
package talravex.jan.settings.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import talravex.jan.settings.R;
import talravex.jan.settings.util.ClipboardUtils;

/*
    Regex
    *****
    Simple regex parser with colored match highlighting
 */
public class RegexFragment extends BaseFragment {

    private ImageView runButton, voiceButton, deleteButton, copyInputButton, copyPatternButton, swapButton;
    private AppCompatEditText inputEdit, patternEdit;
    /**
     * This index is kept across calls, so a new run continues the color cycle where the previous
     * run stopped instead of starting at the first color.
     */
    private int colorIndex = 0;
    private int [] highlightColors;

    /*
        Highlight matches and colorize them
     */
    private void highlightMatches() {

        try {

            // toString drops any spans, so highlights from an earlier run are rebuilt from plain
            // text and disappear where the text no longer matches.
            String inputValue = inputEdit.getText().toString();
            // An invalid pattern throws here, and the catch below leaves the input as it was.
            Pattern pattern = Pattern.compile(patternEdit.getText().toString());
            Matcher matcher = pattern.matcher(inputValue);
            SpannableString highlightedString = new SpannableString(inputValue);

            // find resumes after the previous match, so the highlighted ranges never overlap.
            while(matcher.find()) {

                highlightedString.setSpan(new BackgroundColorSpan(highlightColors[colorIndex]), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                highlightedString.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // With four colors, five matches get colors 0, 1, 2, 3 and then 0 again.
                colorIndex++;

                if(colorIndex == highlightColors.length)
                    colorIndex = 0;

            }

            // Only the pattern field carries the watcher, so rewriting the input here does not
            // call highlightMatches again.
            inputEdit.setText(highlightedString, TextView.BufferType.SPANNABLE);

        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    /*
        Bind views
     */
    private void bindViews() {

        runButton = (ImageView) rootView.findViewById(R.id.imgRun);
        voiceButton = (ImageView) rootView.findViewById(R.id.imgVoice);
        deleteButton = (ImageView) rootView.findViewById(R.id.imgDelete);
        copyInputButton = (ImageView) rootView.findViewById(R.id.imgCopyInput);
        copyPatternButton = (ImageView) rootView.findViewById(R.id.imgCopyOutput);
        swapButton = (ImageView) rootView.findViewById(R.id.imgSwap);
        inputEdit = (AppCompatEditText) rootView.findViewById(R.id.edittxtInput);
        patternEdit = (AppCompatEditText) rootView.findViewById(R.id.edittxtOutput);
        // Speech recognition results are written into this field
        inputEditText = inputEdit;

        // highlight colors
        highlightColors = new int[]{0xFFFFF000, 0xFF80C0FF, 0xFFFF897C, 0xFF89C475};

    }

    public static RegexFragment newInstance() {

        RegexFragment fragment = new RegexFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;

    }

    /*
        Set listeners
     */
    private void setListeners() {

        /* re-run highlighting whenever the pattern changes */
        patternEdit.addTextChangedListener(watcher);

        /* run manually after click */
        runButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                highlightMatches();

            }
        });

        /* call intent recognizer */
        voiceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent speakIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                speakIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

                try {
                    // Request code 100 identifies the speech result when it returns to
                    // onActivityResult. If no activity can handle the intent, the call throws and
                    // the mic error toast is shown instead.
                    startActivityForResult(speakIntent, 100);

                } catch(Exception e) {
                    showToastRes(R.string.mic_error);
                }

            }
        });

        /* delete input string */
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clearing the input leaves the pattern alone and starts no highlighting.
                inputEdit.setText("");
            }
        });

        /* copy input string */
        copyInputButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // toString drops the highlight spans, so only plain text is passed on to the
                // clipboard.
                String valueToCopy = inputEdit.getText().toString();

                ClipboardUtils.copyToClipboard(getActivity(), valueToCopy);

                showToastRes(R.string.copy_value_success);

            }
        });

       /* copy pattern string */
        copyPatternButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String valueToCopy = patternEdit.getText().toString();

                ClipboardUtils.copyToClipboard(getActivity(), valueToCopy);

                showToastRes(R.string.copy_value_success);

            }
        });

       /* swap input and pattern string */
        swapButton.setOnClickListener(new View.OnClickListener() {

            // The patternEdit.setText call below also fires the pattern watcher before the explicit
            // highlight call runs.
            @Override
            public void onClick(View view) {

                // Both values are read before either field is written, because otherwise the
                // second read would see the first write.
                String inputString = inputEdit.getText().toString();
                String patternString = patternEdit.getText().toString();

                inputEdit.setText(patternString);
                patternEdit.setText(inputString);

                highlightMatches();

            }
        });

    }

    /* call after the pattern field changes */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // This fires on every keystroke in the pattern field, so a half-typed pattern such as
            // "(" just fails to compile and leaves the input as it was.
            highlightMatches();

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_regex, container, false);

        // find views
        bindViews();

        // set listeners
        setListeners();

        return rootView;

    }

}
