// Stand-in for the ironSource mediation SDK (ad service; not rebuilt): loads and shows a placeholder ad.
package com.ironsource.mediationsdk.model;

/**
 * Lacks the real reward name and amount getters.
 */
public class Placement {
}
