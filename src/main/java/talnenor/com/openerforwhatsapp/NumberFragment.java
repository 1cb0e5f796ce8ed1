/*
 * Holds a phone entry field with three controls: open, recent and share. Open strips formatting
 * from the typed number and validates it, then either launches a WhatsApp chat through
 * PhoneUtils.openWhatsApp or shows a feedback dialog instead. Recent lists numbers kept by
 * RecentNumbers in a popup, and share passes the field's text to ShareActivity. A "number" extra
 * in the hosting activity's intent fills the field, with any leading plus removed, both when the
 * view is created and through handleNewIntent. phoneField is only assigned in onCreateView, so
 * every method that uses it depends on the view having been created first.
 */
package talnenor.com.openerforwhatsapp;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.ListPopupWindow;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.openerforwhatsapp.R;
import com.yandex.metrica.YandexMetrica;

public class NumberFragment extends TabFragment {

    /**
     * The number the user types or picks. Every way of filling it programmatically removes a
     * leading plus first.
     */
    private EditText phoneField;

    /**
     * Kept as a field, not a local, so consumesBackPress can find and dismiss the popup that
     * showRecentNumbers opened last.
     */
    private ListPopupWindow recentPopup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View result = inflater.inflate(R.layout.number_tab, container, false);
        phoneField = result.findViewById(R.id.phone);
        Button openButton = result.findViewById(R.id.open);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                YandexMetrica.reportEvent("open whatsapp pressed");
                // Trimming and stripFormatting remove whitespace, parentheses and hyphens. For
                // example "+1 (555) 123-4567" becomes "+15551234567", which passes isValidNumber:
                // a plus followed by 11 digits, total length 12, within 6 to 20.
                final String number = PhoneUtils.stripFormatting(phoneField.getText().toString().trim());
                if (PhoneUtils.isValidNumber(number)) {
                    ((MainActivity) getActivity()).hideKeyboard();
                    try {
                        // The counter is stored before the branch, so a press that shows the
                        // dialog still counts. Presses 20, 40, 60 and so on show the dialog while
                        // feedback is unset, and on those presses WhatsApp is not opened.
                        int givenTotal = OpenPrefs.incrementOpenCount(getContext());

                        // every 20th press asks for feedback until it has been given
                        if (givenTotal % 20 == 0 && !OpenPrefs.isFeedbackGiven(getContext())) {
                            showFeedbackDialog();
                        } else {
                            PhoneUtils.openWhatsApp(getActivity(), number);
                            YandexMetrica.reportEvent("openWhatsApp ok");
                        }
                    } catch (Exception e) {
                        YandexMetrica.reportEvent("openWhatsApp exception; whatsapp installed: " +
                                PhoneUtils.isPackageInstalled("com.whatsapp", getActivity().getPackageManager()));
                        Snackbar.make(view, "WhatsApp not found", Snackbar.LENGTH_LONG)
                                .setAction("Install", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        YandexMetrica.reportEvent("install whatsapp pressed");
                                        // The market: URI is tried first. If no app handles it,
                                        // ActivityNotFoundException falls back to the web page for
                                        // the same package.
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("market://details?id=com.whatsapp")));
                                        } catch (ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp")));
                                        }
                                    }
                                })
                                .show();
                    }
                } else {
                    // An empty, too short, too long or non-digit number keeps the field's text and
                    // only marks it with an error.
                    phoneField.setError(getString(R.string.invalid_number));
                }
            }
        });

        View recent = result.findViewById(R.id.recent);
        recent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).hideKeyboard();

                showRecentNumbers(view);
            }
        });

        //num from intent
        Intent thisIntent = getActivity().getIntent();
        // This reads the intent that started the hosting activity. Later intents arrive through
        // handleNewIntent instead.
        String number = thisIntent.getStringExtra("number");
        if (number != null && phoneField != null) {
            phoneField.setText(PhoneUtils.stripPlusPrefix(number));
        }

        View shareNumber = result.findViewById(R.id.share_number);
        shareNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YandexMetrica.reportEvent("share_number_on_number_fragment_pressed");

                // Unlike the open button, only emptiness is checked here. Formatting characters
                // stay, and only a leading plus is removed before the number is handed to
                // ShareActivity.
                String numberToShare = phoneField.getText().toString();

                if (!PhoneUtils.isEmpty(numberToShare)) {

                    Intent intent = new Intent(getActivity(), ShareActivity.class);
                    intent.putExtra("number", PhoneUtils.stripPlusPrefix(numberToShare));
                    startActivity(intent);
                } else {
                    phoneField.setError(getString(R.string.invalid_number));
                }
            }
        });

        return result;
    }

    /**
     * Does nothing when the extra is absent or the view has not been created yet, so the field is
     * never touched before onCreateView.
     */
    public void setNumberFromIntent(Intent intent) {
        String number = intent.getStringExtra("number");
        if (number != null && phoneField != null) {
            phoneField.setText(PhoneUtils.stripPlusPrefix(number));
        }
    }

    @Override
    public void handleNewIntent(Intent intent) {
        setNumberFromIntent(intent);
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. Yes sets the feedback flag,
     * which stops all later prompts, and opens the store through MainActivity. No leaves the flag
     * unset, so the prompt returns at the next multiple of 20.
     */
    private void showFeedbackDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setCancelable(false);

        builder.setTitle(getString(R.string.feedback))
                .setMessage(getString(R.string.feedback_message))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OpenPrefs.setFeedbackGiven(getContext(), true);
                        ((MainActivity) getActivity()).openPlayStore();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Unlike setNumberFromIntent there is no null check here, so this relies on onCreateView
     * having run.
     */
    public void setPhoneNumber(String number) {
        phoneField.setText(PhoneUtils.stripPlusPrefix(number));
    }

    /**
     * A new RecentNumbers instance reads the stored list on every call. An empty list shows a
     * toast instead of a popup. Stored entries carry a plus prefix, added by openWhatsApp, and
     * picking one removes it before filling the field.
     */
    private void showRecentNumbers(View anchor) {
        RecentNumbers recents = new RecentNumbers(getActivity());
        final String[] numbers = recents.getRecent();
        if (numbers.length==0){
            Toast.makeText(getContext(), getString(R.string.no_recent), Toast.LENGTH_LONG).show();
        } else {
            recentPopup = new ListPopupWindow(getActivity());
            ArrayAdapter<String> adapter=new ArrayAdapter<String>(getContext(),
                    android.R.layout.simple_list_item_1,
                    android.R.id.text1,
                    numbers
            );

            recentPopup.setAnchorView(anchor);
            recentPopup.setAdapter(adapter);
            // ListPopupWindow widths are in pixels, so the popup's physical width differs between
            // screen densities.
            recentPopup.setWidth(600);
            recentPopup.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position,
                                                long id) {
                            YandexMetrica.reportEvent("recent_row_pressed");

                            String number = numbers[position];
                            phoneField.setText(PhoneUtils.stripPlusPrefix(number));
                            recentPopup.dismiss();
                        }
                    });

            recentPopup.show();
        }
    }

    /**
     * Back is handled in priority order: close a visible recent popup, otherwise clear a non-empty
     * field, otherwise return false so the caller handles the press.
     */
    @Override
    public boolean consumesBackPress() {
        if (recentPopup != null && recentPopup.isShowing()) {
            recentPopup.dismiss();
            return true;
        } else if (phoneField.getText().toString().length() > 0) {
            phoneField.setText("");
            return true;
        } else {
            return false;
        }
    }
}
