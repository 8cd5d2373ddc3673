package com.drarezo.mail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.drarezo.mail.tokenautocomplete.TokenCompleteTextView;
import com.melletix.k9.mail.Address;

/** A field of mail address tokens; a typed address, with or without a name, becomes a token. */
public class MailCompletionView extends TokenCompleteTextView<Address> {
    public MailCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Address defaultObject(String completionText) {
        Address[] addresses = Address.parse(completionText);
        // Only the first address is used when the text holds several. When it holds none, null is
        // returned and the typed text is dropped.
        return addresses.length == 0 ? null : addresses[0];
    }

    @Override
    protected CharSequence tokenText(Address address) {
        // Shows the person's name when there is one, otherwise the bare address.
        return TextUtils.isEmpty(address.getPersonal()) ? address.getAddress() : address.getPersonal();
    }
}
