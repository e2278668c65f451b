/*
 * Declares the abstract base type that RewardedAdController stores, grants and emits as a reward.
 */
package com.obnenor.colorbook.common.ads

abstract class Reward
