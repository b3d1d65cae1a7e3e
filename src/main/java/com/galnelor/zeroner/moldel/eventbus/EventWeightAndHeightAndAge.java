package com.galnelor.zeroner.moldel.eventbus;

/**
 * EventBus event: the user's weight, height or age changed.
 */
public class EventWeightAndHeightAndAge {
}
