/*
 * Computes the MD5 digest of the text in an input field and shows it as lowercase hex in an output
 * field. It recomputes on each edit through a text watcher and on demand through a run button.
 * onCreateView inflates the layout, and bindViews must run before setupListeners because the
 * listeners use the fields it fills. Buttons clear, copy or swap the two fields. A voice button
 * starts speech recognition, and BaseFragment.onActivityResult writes the result into the input
 * field, which fires the watcher again.
 */
package talravex.jan.settings.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;

import java.security.MessageDigest;

import talravex.jan.settings.R;
import talravex.jan.settings.util.ClipboardUtils;

public class Md5Fragment extends BaseFragment {
    private ImageView voiceButton, deleteButton, copyInputButton, copyOutputButton, swapButton, runButton;
    private AppCompatEditText inputEditText2, outputEditText;

    /**
     * Digests the message's bytes in the platform default charset and returns the 16-byte result
     * as 32 lowercase hex characters, or an empty string if the digest throws.
     */
    private String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());

            byte[] b = md.digest();
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < b.length; i++) {
                // Masking turns the signed byte into 0..255, so byte -1 becomes 255 and prints as
                // "ff" rather than as a negative value.
                int v = b[i] & 0xff;

                // A value below 16 yields one digit, e.g. 10 gives "a", which the loop pads to
                // "0a" so that each byte keeps two characters.
                String hex = Integer.toHexString(v);
                while (hex.length() < 2) hex = "0" + hex;
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Needs rootView already inflated, and setupListeners relies on every field set here being
     * non-null.
     */
    private void bindViews() {
        runButton = rootView.findViewById(R.id.imgRun);
        voiceButton = rootView.findViewById(R.id.imgVoice);
        deleteButton = rootView.findViewById(R.id.imgDelete);
        copyInputButton = rootView.findViewById(R.id.imgCopyInput);
        copyOutputButton = rootView.findViewById(R.id.imgCopyOutput);
        swapButton = rootView.findViewById(R.id.imgSwap);
        inputEditText2 = rootView.findViewById(R.id.edittxtInput);
        outputEditText = rootView.findViewById(R.id.edittxtOutput);
        // Speech recognition results are written into this field
        inputEditText = inputEditText2;
    }

    public static Md5Fragment newInstance() {
        Md5Fragment fragment = new Md5Fragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private void setupListeners() {
        inputEditText2.addTextChangedListener(inputWatcher);

        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                try {
                    // Request code 100 is the one BaseFragment.onActivityResult checks before
                    // copying the first recognized phrase into inputEditText. If no recognizer
                    // exists, this call throws and the error toast is shown.
                    Md5Fragment.this.startActivityForResult(i, 100);
                } catch (Exception e) {
                    showToastRes(R.string.mic_error);
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEditText2.setText("");
            }
        });

        copyInputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputEditText2.getText().toString();
                ClipboardUtils.copyToClipboard(Md5Fragment.this.getActivity(), text);
                showToastRes(R.string.copy_value_success);
            }
        });

        copyOutputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = outputEditText.getText().toString();
                ClipboardUtils.copyToClipboard(Md5Fragment.this.getActivity(), text);
                showToastRes(R.string.copy_value_success);
            }
        });

        swapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the input fires the watcher, which rewrites the output. The second
                // setText then overwrites that, so the fields end exactly swapped.
                String first = inputEditText2.getText().toString();
                String second = outputEditText.getText().toString();
                inputEditText2.setText(second);
                outputEditText.setText(first);
            }
        });

        runButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty input clears the output instead of showing the digest of the empty
                // string.
                outputEditText.setText(inputEditText2.getText().toString().length() == 0 ? "" : md5Hex(inputEditText2.getText().toString()));
            }
        });
    }


    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every keystroke, so the output always tracks the current input, and the
            // empty case matches the run button.
            outputEditText.setText(s.toString().length() == 0 ? "" : md5Hex(s.toString()));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_md5, container, false);
        bindViews();
        setupListeners();
        return rootView;
    }
}
