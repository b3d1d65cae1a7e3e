package com.galnelor.zeroner.moldel;

/**
 * Answer to a firmware update request, read from JSON.
 */
public class FwupdateResponse {
}
