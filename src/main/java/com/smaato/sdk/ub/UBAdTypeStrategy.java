/*
 * Ad type strategy that pairs a fixed presenter class with a unique key built from a list of
 * values.
 */
package com.smaato.sdk.ub;

import com.smaato.sdk.core.ad.AdPresenter;
import com.smaato.sdk.core.repository.AdTypeStrategy;
import com.smaato.sdk.core.util.Joiner;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.collections.Lists;

import java.util.List;

final class UBAdTypeStrategy extends AdTypeStrategy {

    private final Class<? extends AdPresenter> adPresenterClass;
    private final List<?> fieldValues;

    UBAdTypeStrategy(Class<? extends AdPresenter> adPresenterClass, List<?> fieldValues) {
        this.adPresenterClass = Objects.requireNonNull(adPresenterClass);
        // Both arguments must be non-null; otherwise the constructor throws.
        this.fieldValues = Lists.toImmutableList(Objects.requireNonNull(fieldValues));
    }

    @Override
    public String getUniqueKey() {
        // The values are joined in list order with "_". For example, "1001", "130" and 2 give
        // "1001_130_2". Lists with equal values give equal keys.
        return Joiner.join("_", fieldValues);
    }

    @Override
    public Class<? extends AdPresenter> getAdPresenterClass() {
        return adPresenterClass;
    }
}
