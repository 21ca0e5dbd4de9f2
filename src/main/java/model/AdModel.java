package model;

import com.sl.model.slModelBase;

/**
 * The user's ad distribution, set once as a user property.
 */
public class AdModel extends slModelBase {
    public String distributionId;
}
