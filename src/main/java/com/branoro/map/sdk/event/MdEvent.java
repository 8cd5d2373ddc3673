/*
 * Groups plain event types used inside one process, together with a shared Success/Fail status.
 * None of these types is Parcelable, so they carry object references only.
 */
package com.branoro.map.sdk.event;

import com.branoro.map.sdk.model.ModuleInfo;

import java.util.Collection;

public class MdEvent {
    /**
     * LoginEvent parcels this enum by ordinal, so the order of these constants is part of the
     * cross-process format.
     */
    public enum Status {
        Success, Fail
    }

    public static class ModuleDeleteEvent {
        private Collection<ModuleInfo> modules;
        private boolean isSuccess;
        private Throwable throwable;

        /**
         * The collection reference is stored as given, so later changes to it by the caller show
         * through getModules.
         */
        public ModuleDeleteEvent(Collection<ModuleInfo> modules, boolean isSuccess) {
            this.modules = modules;
            this.isSuccess = isSuccess;
        }

        /**
         * This constructor leaves isSuccess at its default false, so a deletion reported with a
         * cause always reads as unsuccessful.
         */
        public ModuleDeleteEvent(Collection<ModuleInfo> modules, Throwable throwable) {
            this.modules = modules;
            this.throwable = throwable;
        }

        public Collection<ModuleInfo> getModules() {
            return modules;
        }

        public void setModules(Collection<ModuleInfo> modules) {
            this.modules = modules;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public void setSuccess(boolean success) {
            isSuccess = success;
        }
    }

    /**
     * Carries no data; receivers react to the type alone.
     */
    public static class RefreshModuleEvent {
        public RefreshModuleEvent() {
        }
    }

    /**
     * Carries no data; receivers react to the type alone.
     */
    public static class RefreshLanguageEvent {
        public RefreshLanguageEvent() {
        }
    }


    /**
     * App更新下载 通知进度
     */
    public static class RefreshAppUpdateProgressEvent {
        /**
         * These fields have no setters, so they are fixed at construction. The one-argument
         * constructor leaves path null.
         */
        int progress;
        String path;

        public RefreshAppUpdateProgressEvent(int progress) {
            this.progress = progress;
        }

        public RefreshAppUpdateProgressEvent(int progress, String path) {
            this.progress = progress;
            this.path = path;
        }

        public int getProgress() {
            return progress;
        }

        public String getPath() {
            return path;
        }
    }

    public static class GestureTrainEvent {
        private Status status;

        public GestureTrainEvent(Status status) {
            this.status = status;
        }

        public void setStatus(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }

    public static class MessageClearEvent {
        /**
         * Holds only the jid string given at construction.
         */
        private String jid;

        public MessageClearEvent(String jid) {
            this.jid = jid;
        }

        public String getJid() {
            return jid;
        }
    }

}
