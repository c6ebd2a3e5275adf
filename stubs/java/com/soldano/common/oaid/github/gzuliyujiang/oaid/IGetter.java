/*
 * Stand-in for the OAID library's result callback (device identifier service).
 */
package com.soldano.common.oaid.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
