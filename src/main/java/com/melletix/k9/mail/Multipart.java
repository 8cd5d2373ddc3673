/*
 * Body made of an ordered list of parts, with the subtype left to subclasses.
 */
package com.melletix.k9.mail;

import java.util.ArrayList;
import java.util.List;

public abstract class Multipart implements Body {
    private final List<BodyPart> mParts = new ArrayList<>();

    public void addBodyPart(BodyPart part) {
        mParts.add(part);
    }

    public List<BodyPart> getBodyParts() {
        // Returns the live list, so changes made through it change this multipart.
        return mParts;
    }

    public abstract String getMimeType();
}
