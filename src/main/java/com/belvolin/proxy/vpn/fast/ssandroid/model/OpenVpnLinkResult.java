/*
 * Response model for a list of download links: an ok flag plus LinksBean entries, each pairing a
 * country string with a URL. OpenVpnDownloader.enqueueLinks reads only ok and each entry's url.
 */
package com.belvolin.proxy.vpn.fast.ssandroid.model;

import java.util.List;

public class OpenVpnLinkResult {
    private boolean ok;
    private List<LinksBean> links;

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public List<LinksBean> getLinks() {
        return links;
    }

    public void setLinks(List<LinksBean> links) {
        this.links = links;
    }

    /**
     * One link entry; the downloader reads only its url.
     */
    public static class LinksBean {
        private String country;
        private String url;

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
