/*
 * Compares twitter4j Status objects by their getCreatedAt dates, so a sort with it puts the
 * earliest status first; any other object fails the cast.
 */
package com.selmevex.launcher;

import java.util.Comparator;

import twitter4j.Status;

final class StatusDateComparator implements Comparator {
  private UpdateService service;

  StatusDateComparator(UpdateService service) {
    this.service = service;
  }

  /**
   * Oldest first, by creation date.
   */
  @Override
  public final int compare(Object o1, Object o2) {
    return ((Status) o1).getCreatedAt().compareTo(((Status) o2).getCreatedAt());
  }
}
