/*
 * Builds the user object of a bid request from UserInfo, optional custom key-value pairs and GDPR
 * data. Gender and year of birth are sent only when the GDPR data allows that personal field. The
 * consent string is passed through as is. Key-value pairs become a flat string map.
 */
package com.smaato.sdk.ub.prebid.api.model.request;

import com.smaato.sdk.core.Gender;
import com.smaato.sdk.core.KeyValuePairs;
import com.smaato.sdk.core.ad.UserInfo;
import com.smaato.sdk.core.gdpr.PiiParam;
import com.smaato.sdk.core.gdpr.SomaGdprDataSource;
import com.smaato.sdk.core.util.CurrentTimeProvider;
import com.smaato.sdk.core.util.Joiner;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.collections.Maps;
import com.smaato.sdk.core.util.fi.Function;

import java.util.List;
import java.util.Map;

class UserMapper {
    private final SomaGdprDataSource somaGdprDataSource;
    private final CurrentTimeProvider currentTimeProvider;

    UserMapper(SomaGdprDataSource somaGdprDataSource, CurrentTimeProvider currentTimeProvider) {
        this.somaGdprDataSource = Objects.requireNonNull(somaGdprDataSource);
        this.currentTimeProvider = Objects.requireNonNull(currentTimeProvider);
    }

    public final User map(UserInfo userInfo, KeyValuePairs keyValuePairs) {
        // When usage is not allowed the field is null even if the user supplied a value; the GDPR
        // data is fetched anew for each of the three checks.
        final String gender = somaGdprDataSource.getSomaGdprData().isUsageAllowedFor(PiiParam.GENDER) ?
                Objects.transformOrNull(userInfo.getGender(), this::mapGender) : null;
        final Integer yob = somaGdprDataSource.getSomaGdprData().isUsageAllowedFor(PiiParam.AGE) ?
                Objects.transformOrNull(userInfo.getAge(), this::calculateYob) : null;
        return new User(
                gender,
                yob,
                Objects.transformOrNull(keyValuePairs, this::mapKeyValuePairs),
                userInfo.getKeywords(),
                somaGdprDataSource.getSomaGdprData().getConsentString()
        );
    }

    /**
     * Each key gets a "cs_" prefix and its values are joined by commas, so key "color" with values
     * red and blue becomes "cs_color" mapped to "red,blue".
     */
    private Map<String, String> mapKeyValuePairs(KeyValuePairs keyValuePairs) {
        final Function<Map.Entry<String, List<String>>, String> keyFunction =
                entry -> String.format("cs_%s", entry.getKey());
        final Function<Map.Entry<String, List<String>>, String> valueFunction =
                entry -> Joiner.join(",", entry.getValue());
        return Maps.toMap(
                keyValuePairs.getAllKeyValuePairs().entrySet(),
                keyFunction,
                valueFunction);
    }

    private Integer calculateYob(int age) {
        // Year of birth is approximated as current year minus age; age 30 gives the year 30 years
        // back, whether or not the birthday has passed.
        return currentTimeProvider.getCurrentYear() - age;
    }

    /**
     * Each known gender becomes a single letter; an unlisted constant throws
     * IllegalArgumentException.
     */
    private String mapGender(Gender gender) {
        switch (Objects.requireNonNull(gender)) {
            case MALE:
                return "M";
            case FEMALE:
                return "F";
            case OTHER:
                return "O";
            default:
                throw new IllegalArgumentException("Unable to parse unknown Gender: %s" + gender.name());
        }
    }
}
