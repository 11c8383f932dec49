package com.prisario.appwall;

/**
 * The two sources of the gift feed. Each source has the URL of its gift list XML and the base URL
 * that resolves the icon paths in it. The market append is added to every gift's market URL.
 */
public class AppWallUrl {

    private String firstBaseUrl;
    private String firstXmlUrl;
    private String secondBaseUrl;
    private String secondXmlUrl;
    private final String marketAppend;

    public AppWallUrl(String firstBaseUrl, String firstXmlUrl, String secondBaseUrl, String secondXmlUrl,
                      String marketAppend) {
        this.firstBaseUrl = firstBaseUrl;
        this.firstXmlUrl = firstXmlUrl;
        this.secondBaseUrl = secondBaseUrl;
        this.secondXmlUrl = secondXmlUrl;
        this.marketAppend = marketAppend;
    }

    public String getFirstBaseUrl() {
        return firstBaseUrl;
    }

    public String getFirstXmlUrl() {
        return firstXmlUrl;
    }

    public String getSecondBaseUrl() {
        return secondBaseUrl;
    }

    public String getSecondXmlUrl() {
        return secondXmlUrl;
    }

    public String getMarketAppend() {
        return marketAppend;
    }

    /**
     * Swaps the two sources, so the second one is tried first.
     */
    public void swapUrl() {
        String baseUrl = firstBaseUrl;
        String xmlUrl = firstXmlUrl;
        firstBaseUrl = secondBaseUrl;
        firstXmlUrl = secondXmlUrl;
        secondBaseUrl = baseUrl;
        secondXmlUrl = xmlUrl;
    }
}
