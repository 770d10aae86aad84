/*
 * Stand-in for the maker's cross-promotion SDK (com.veldanix.promotion, not served by any
 * registry): the callback that hands the app a cross-promotion event as JSON.
 */
package com.veldanix.promotion.Unity3d;

public interface EventResultCallback {

    void onEventResult(String eventJson);

    class EventResultData {
        private final EventType eventType;
        private final String destinationStoreId;
        private final String waterfallName;

        public EventResultData(EventType eventType, String destinationStoreId, String waterfallName) {
            this.eventType = eventType;
            this.destinationStoreId = destinationStoreId;
            this.waterfallName = waterfallName;
        }

        public EventType GetEventType() {
            return eventType;
        }

        public String GetDestinationStoreId() {
            return destinationStoreId;
        }

        public String GetWaterfallName() {
            return waterfallName;
        }
    }
}
