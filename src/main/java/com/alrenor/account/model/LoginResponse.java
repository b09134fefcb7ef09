/*
 * Gson fills these fields when AccountManager reloads the saved JSON, while new LoginResponse()
 * leaves ucid at 0, which isLoggedIn reads as logged out. toString leaves out the service ticket
 * and the third-party type name, so logging the object does not print the ticket.
 */
package com.alrenor.account.model;

/**
 * The login data. An empty one (ucid 0, no ticket) stands for logged out.
 */
public class LoginResponse {

    private long ucid;
    private String serviceTicket;
    private String clusterCode;
    private int isNewAccount;
    private String thirdPartyLoginTypeName;

    public long getUcid() {
        return ucid;
    }

    public String getServiceTicket() {
        return serviceTicket;
    }

    public String getClusterCode() {
        return clusterCode;
    }

    public int getIsNewAccount() {
        return isNewAccount;
    }

    public String getThirdPartyLoginTypeName() {
        return thirdPartyLoginTypeName;
    }

    /**
     * The only setter, so this is the one field that can be changed after the response is built.
     */
    public void setThirdPartyLoginTypeName(String thirdPartyLoginTypeName) {
        this.thirdPartyLoginTypeName = thirdPartyLoginTypeName;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{ucid=" + ucid + ", clusterCode='" + clusterCode
                + "', isNewAccount=" + isNewAccount + "}";
    }
}
