/*
 * Comparator that orders twitter4j direct messages by ascending message id, so sorting puts the
 * lowest id first.
 */
package com.selmevex.launcher;

import java.util.Comparator;

import twitter4j.DirectMessage;

final class DirectMessageComparator implements Comparator { 
  private UpdateService service;

  DirectMessageComparator(UpdateService service) {
    this.service = service;
  }

  @Override
  public final int compare(Object o1, Object o2) {
    DirectMessage dm1 = (DirectMessage)o1;
    DirectMessage dm2 = (DirectMessage)o2;
    long id1 = dm1.getId();
    long id2 = dm2.getId();
    // Comparing instead of subtracting the ids avoids long overflow; for example, ids 5 and 9 give
    // -1.
    return id1 < id2 ? -1 : (id1 == id2 ? 0 : 1);
  }

}
