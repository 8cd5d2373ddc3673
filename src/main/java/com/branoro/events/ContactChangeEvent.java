package com.branoro.events;

/**
 * Changes to the user's contacts, for the screens that show them.
 */
public class ContactChangeEvent {

    /**
     * A starred contact was added.
     */
    public static class AddContactEvent {
    }

    /**
     * A starred contact was removed.
     */
    public static class RemoveContactEvent {
    }

    /**
     * The contact list was loaded again.
     */
    public static class ChangeEvent {
    }

    /**
     * The user's access rights changed, so the entries shown change.
     */
    public static class ChangeUIEvent {
    }

    /**
     * A contact's remark was edited.
     */
    public static class EditRemarksEvent {
        /**
         * Only the edited remark; the event doesn't name the contact.
         */
        private final String remarks;

        public EditRemarksEvent(String remarks) {
            this.remarks = remarks;
        }

        public String getRemarks() {
            return remarks;
        }
    }

    /**
     * The user's signature was changed.
     */
    public static class SignatureEvent {
        /**
         * The new signature text as given.
         */
        private final String signature;

        public SignatureEvent(String signature) {
            this.signature = signature;
        }

        public String getSignature() {
            return signature;
        }
    }
}
