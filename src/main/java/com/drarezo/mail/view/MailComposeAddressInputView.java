/*
 * Provides a labelled recipient field for composing mail: a token-style completion view turns
 * chosen addresses into tokens, and a filtered adapter suggests addresses from
 * DataUtil.getAllAddress, coloring the typed text in each suggestion row. init inflates the
 * layout, wires the adapter and listeners, reads the styled attributes, and then applies the
 * title, hint and add-contact icon from them. Focus changes on the input toggle the add-contact
 * icon and are passed to an optional listener. Callers read the entered recipients through
 * getAddresses or add one with addAddress.
 */
package com.drarezo.mail.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melletix.k9.mail.Address;
import com.drarezo.mail.DataUtil;
import com.drarezo.mail.R;
import com.drarezo.mail.tokenautocomplete.FilteredArrayAdapter;
import com.drarezo.mail.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MailComposeAddressInputView extends RelativeLayout implements View.OnFocusChangeListener, TokenCompleteTextView.TokenListener<Address> {
    public static String TAG= MailComposeAddressInputView.class.getSimpleName();
    TextView title;
    MailCompletionView content;
    ImageView add_contact;
    private OnEditFocusChangeListener mListener;
    private OnAddContactListener onAddContactListener;
    ArrayAdapter<Address> addressAdapter;
    private static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^(\\w+((-\\w+)|(\\.\\w+))*)\\+\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$ ");
    /**
     * Defaults read from the MailComposeAddressInputView styleable in init; def_isShow is false
     * when the attribute is absent, and the strings are null.
     */
    boolean def_isShow;
    String def_title,def_hint;

    public MailComposeAddressInputView(Context context) {
        super(context);
        init(context, null);
    }

    public MailComposeAddressInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MailComposeAddressInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view= mInflater.inflate(R.layout.view_compose_address_input, this);
        title = (TextView) view.findViewById(R.id.title);
        content = (MailCompletionView) view.findViewById(R.id.content);
        add_contact = (ImageView) view.findViewById(R.id.add_contact);
        // Suggestions are filtered from the first typed character, and duplicate tokens are not
        // allowed.
        content.setThreshold(1);
        content.allowDuplicates(false);
        // The address list is fetched once here, so addresses stored later do not appear in
        // suggestions until a new view is built.
        addressAdapter=new FilteredArrayAdapter<Address>(getContext(), R.layout.item_compose_search_address, DataUtil.getAllAddress(getContext(),null, null)){
            // Shared between the two overrides: keepObject stores the lowercased mask of the
            // latest filter here, and getView reads it, so rows are colored with the current
            // filter text.
            public String keyWords;
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when one is given and inflates a new one only otherwise.
                if (convertView == null) {
                    LayoutInflater l = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView= l.inflate(R.layout.item_compose_search_address, parent, false);
                }

                Address p = getItem(position);
                if(p!=null){
                    TextView name= (TextView) convertView.findViewById(R.id.name);
                    // A null or empty personal name, or an empty keyword, makes setKeywordColor
                    // return an empty string, so the name line shows blank.
                    name.setText(setKeywordColor(getContext(), p.getPersonal(), keyWords, R.color.color_a1));
                    TextView address= (TextView) convertView.findViewById(R.id.address);

                    address.setText(setKeywordColor(getContext(), p.getAddress(), keyWords, R.color.color_a1));
                }

                return convertView;
            }

            @Override
            protected boolean keepObject(Address address, String mask) {
                mask = mask.toLowerCase();
                keyWords=mask;
                // An address with no personal name is matched on its address only.
                return (address.getPersonal() != null && address.getPersonal().toLowerCase().contains(mask))||address.getAddress().toLowerCase().contains(mask);
            }
        };
        content.setAdapter(addressAdapter);
        content.setTokenListener(this);
        content.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        // With the one-argument constructor attrs is null, so every attribute takes its default
        // and the title and hint stay null.
        TypedArray a=context.obtainStyledAttributes(attrs,R.styleable.MailComposeAddressInputView);
        try {
            def_title=a.getString(R.styleable.MailComposeAddressInputView_address_title);
            def_isShow=a.getBoolean(R.styleable.MailComposeAddressInputView_show_add_contact,false);
            def_hint=a.getString(R.styleable.MailComposeAddressInputView_address_hint);
            a.recycle();
        } catch (Exception ee) {
            Log.e(TAG,ee.getMessage());
        }
        // The listener is set on the input rather than on this layout, so it is the input's focus
        // that drives onFocusChange below.
        content.setOnFocusChangeListener(this);

        // With no OnAddContactListener registered, taps on the icon do nothing.
        add_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onAddContactListener!=null){
                    onAddContactListener.onAddContact(view);
                }
            }
        });

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Applied after the attributes are read; once the input gains or loses focus,
        // onFocusChange replaces the icon visibility set here.
        content.setHint(def_hint);
        setAddressTitle(def_title);
        setAddIConShow(def_isShow);



    }
    public void setAddressTitle(String text){
        title.setText(text);
    }
    public void setAddIConShow(boolean isShow){
        add_contact.setVisibility(isShow?View.VISIBLE:View.GONE);
    }
    /**
     * Colors every non-overlapping occurrence of keyWords in text. For text "abcab" and keyWords
     * "ab": indexOf finds 0 and colors 0 to 2, start moves to 2; it then finds 3 and colors 3 to
     * 5, start moves to 5; the next search returns -1 and the loop ends.
     */
    @NonNull
    private CharSequence setKeywordColor(@NonNull Context context, @NonNull String text, @NonNull String keyWords, @ColorRes int colorId) {
        // Besides giving an empty result, this guard keeps an empty keyword out of the loop, where
        // indexOf would keep returning start and start would never advance.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyWords)) {
            return "";
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int start = 0;
        while (start > -1) {
            start = text.indexOf(keyWords, start);
            if (start != -1) {
                ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context, colorId));
                builder.setSpan(span, start, Math.min(text.length(), start + keyWords.length()), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                start += keyWords.length();
            }
        }
        return builder;
    }
    /**
     * Shows the add-contact icon only while the input has focus, whatever show_add_contact said,
     * then forwards the event to the registered listener if there is one.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        setAddIConShow(hasFocus);
        if(mListener!=null){
            mListener.onFocusChange(view,hasFocus);
        }
    }

    private boolean isEamilAddress(String email) {
        return EMAIL_PATTERN.matcher(email).matches();
    }
    /**
     * Returns a new list holding the current token objects, so adding or removing entries in it
     * leaves the tokens on screen unchanged.
     */
    public List<Address> getAddresses(){
        List<Address> addresses=new ArrayList<>();
        addresses.addAll(content.getObjects());
        return addresses;
    }
    public void requestEditFocus(){
        content.requestFocus();
    }

    public void addAddress(Address address){
        content.addObject(address);
    }
    /**
     * The token callbacks only log; the recipient list is read when needed through getAddresses.
     */
    @Override
    public void onTokenAdded(Address address) {
        Log.d(TAG, "Added: " + address);
    }

    @Override
    public void onTokenRemoved(Address address) {

        Log.d(TAG, "Removed: " + address);
    }

    public void setOnEditFocusChangeListener(OnEditFocusChangeListener listener){
        this.mListener=listener;
    }
    public interface OnEditFocusChangeListener {
        public void onFocusChange(View v, boolean hasFocus);
    }
    public void setOnAddContactListener(OnAddContactListener listener){
        this.onAddContactListener=listener;
    }
    public interface OnAddContactListener {
        public void onAddContact(View v);
    }
}
