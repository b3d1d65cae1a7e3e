package com.galnelor.zeroner.adapter;

/**
 * MainActivity keeps a field of this type and never fills it, so it has no members.
 */
public class DeviceManagerAdapter {
}
