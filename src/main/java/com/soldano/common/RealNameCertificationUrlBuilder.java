/*
 * Joins the base URL, the certification path and the uid, token and gid query parameters,
 * appending each value as it is, with no encoding.
 */
package com.soldano.common;

import com.peltetra.means.OutilString;

/**
 * 实名认证页地址，结果已带查询参数，调用方继续追加 "&..."
 */
public class RealNameCertificationUrlBuilder {
    public static String firstPage(String uid) {
        return GameInfo.getInstance().getBaseUrl() + OutilString.REAL_NAME_CERTIFICATION
                + "?uid=" + uid + "&token=" + GameInfo.getInstance().getToken()
                + "&gid=" + GameInfo.getInstance().getGameId();
    }
}
