package com.branoro.map.sdk.rest.result;

import java.util.List;

/**
 * The answer of app/advert/startpage (current and next start-page advert) and app/advert/homepage
 * (the banner advert).
 */
public class Page {
    private Advertisement current;
    private Advertisement next;
    private Advertisement advertisement;

    public Advertisement getCurrent() {
        return current;
    }

    public Advertisement getNext() {
        return next;
    }

    public Advertisement getAdvertisement() {
        return advertisement;
    }

    /**
     * Start and end times are texts of the form "yyyy-MM-dd HH:mm:ss"; the stay is in seconds.
     */
    public static class Advertisement {
        private String title;
        /**
         * Because the text is fixed-width and zero-padded, two such texts sort the same way as the
         * times they hold.
         */
        private String startTime;
        private String endTime;
        /**
         * In seconds, e.g. 3 keeps the page on screen for 3000 ms.
         */
        private int stayDuration;
        private List<Media> medias;

        public String getTitle() {
            return title;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getStayDuration() {
            return stayDuration;
        }

        public List<Media> getMedias() {
            return medias;
        }
    }

    /**
     * type 1 is a picture, 2 a zipped H5 page.
     */
    public static class Media {
        private String url;
        private String link;
        /**
         * Any other value matches neither kind.
         */
        private int type;

        public String getUrl() {
            return url;
        }

        public String getLink() {
            return link;
        }

        public int getType() {
            return type;
        }
    }
}
