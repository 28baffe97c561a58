/*
 * Serializable pair of an attachInsuranceId and a float policyAmount.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class PolicyBaoxian implements Serializable {

    public int attachInsuranceId;
    public float policyAmount;

}
