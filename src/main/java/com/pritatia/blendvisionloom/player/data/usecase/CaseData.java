/*
 * Serializable case data that can supply a PremiumExtra when asked for one.
 */
package com.pritatia.blendvisionloom.player.data.usecase;

import com.pritatia.android.paas.player.common.PremiumExtra;

import java.io.Serializable;

public interface CaseData extends Serializable {
    PremiumExtra providePaaSBeExtra();
}
