/*
 * Assembles the device object of a bid request from several sources: system info from
 * DataCollector, the display metrics of the system resources, Android build constants,
 * RequestInfoProvider, and GeoMapper for location. Device type and user agent are fixed per
 * instance, while everything else is read anew on each map call.
 */
package com.smaato.sdk.ub.prebid.api.model.request;

import android.content.res.Resources;
import android.os.Build;

import com.smaato.sdk.core.ad.RequestInfoProvider;
import com.smaato.sdk.core.ad.UserInfo;
import com.smaato.sdk.core.datacollector.DataCollector;
import com.smaato.sdk.core.datacollector.SystemInfo;
import com.smaato.sdk.core.network.NetworkConnectionType;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.ub.util.OpenRTBUtils;

class DeviceMapper {
    private final int deviceType;
    private final String userAgent;
    private final DataCollector dataCollector;
    private final GeoMapper geoMapper;
    private final RequestInfoProvider requestInfoProvider;

    DeviceMapper(final int deviceType,
                 final String userAgent,
                 final DataCollector dataCollector,
                 final GeoMapper geoMapper,
                 RequestInfoProvider requestInfoProvider) {
        this.deviceType = deviceType;
        this.userAgent = Objects.requireNonNull(userAgent);
        this.dataCollector = Objects.requireNonNull(dataCollector);
        this.geoMapper = Objects.requireNonNull(geoMapper);
        this.requestInfoProvider = Objects.requireNonNull(requestInfoProvider);
    }

    public final Device map(UserInfo userInfo) {
        final SystemInfo systemInfo = dataCollector.getSystemInfo();

        // tracking counts as limited unless it is known to be allowed
        final int lmt = systemInfo.isGoogleLimitAdTrackingEnabled() != null && !systemInfo.isGoogleLimitAdTrackingEnabled() ? 0 : 1;
        // System info is fetched a second time here; a null connection type is sent as 0 below.
        final NetworkConnectionType networkConnectionType = dataCollector.getSystemInfo().getNetworkConnectionType();
        return Device.buildWith($ -> {
            $.w = Resources.getSystem().getDisplayMetrics().widthPixels;
            $.h = Resources.getSystem().getDisplayMetrics().heightPixels;
            $.language = requestInfoProvider.getLanguage(userInfo);
            $.devicetype = this.deviceType;
            // osv is the numeric API level as a string, not the release name.
            $.osv = String.valueOf(android.os.Build.VERSION.SDK_INT);
            $.lmt = lmt;
            $.connectiontype = networkConnectionType == null ? 0 : OpenRTBUtils.getConnectionType(networkConnectionType);
            $.os = "Android";
            $.make = Build.MANUFACTURER;
            $.ua = this.userAgent;
            $.model = Build.MODEL;
            // Geo data is built from the same UserInfo passed to map.
            $.geo = geoMapper.map(userInfo);
            $.carrier = systemInfo.getCarrierName();
            $.ifa = requestInfoProvider.getGoogleAdId();
        });
    }
}
