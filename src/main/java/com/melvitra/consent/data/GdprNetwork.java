/*
 * Describes one network listed in a consent notice. Its name, link, type and ad flag are fixed by
 * the package-private constructor, while a public enabled flag can be changed by any caller.
 * Chaining withIsIntermediator after construction marks it as an intermediator with a partner
 * link, which getHtmlLink then renders as a second anchor.
 */
package com.melvitra.consent.data;

public class GdprNetwork {

    private final String mName;
    private final String mLink;
    private final String mType;
    private final boolean mIsAdNetwork;
    private boolean mIsIntermediatorWithSubNetworks;
    private String mSubNetworksLink;

    /**
     * Starts true and is open to change from outside; toString reports it alongside the name.
     */
    public boolean enabled = true;

    GdprNetwork(String name, String link, String type, boolean isAdNetwork) {
        mName = name;
        mLink = link;
        mType = type;

        mIsIntermediatorWithSubNetworks = false;
        mSubNetworksLink = null;

        mIsAdNetwork = isAdNetwork;
    }

    /**
     * Changes this same instance and returns it, so it can be chained straight after the
     * constructor.
     */
    public GdprNetwork withIsIntermediator(String subNetworksLink) {
        mIsIntermediatorWithSubNetworks = true;
        mSubNetworksLink = subNetworksLink;

        return this;
    }

    public String getName() {
        return mName;
    }

    public String getLink() {
        return mLink;
    }

    public String getType() {
        return mType;
    }

    public boolean isIntermediatorWithSubNetworks() {
        return mIsIntermediatorWithSubNetworks;
    }

    public boolean isAdNetwork() {
        return mIsAdNetwork;
    }

    /**
     * The partner anchor is added only when withPartner is set, the network is an intermediator
     * and a partner link is present. For example, name Foo with both links set gives the Foo
     * anchor followed by " (" and a Partner anchor with a closing ")".
     */
    public String getHtmlLink(boolean withPartner, boolean htmlBold) {
        String txt = ("<a href=\"" + mLink + "\">" + mName + "</a>");

        if (withPartner) {
            if (mIsIntermediatorWithSubNetworks) {
                if (mSubNetworksLink != null) {
                    txt += (" (<a href=\"" + mSubNetworksLink + "\">Partner</a>)");
                }
            }
        }

        return (txt);
    }

    @Override
    public String toString() {
        return "GdprNetwork{"
                + "name=" + mName
                + ", enabled='" + enabled + "'"
                + "}";
    }
}
