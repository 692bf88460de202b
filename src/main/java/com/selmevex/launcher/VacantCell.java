/*
 * Cell rectangle of x, y, spanX and spanY with a shared free-list pool: obtain pops a recycled
 * instance or creates a new one, and recycle pushes a cell back, keeping at most 100. All pool
 * access is synchronized on sPoolLock.
 */
package com.selmevex.launcher;

final class VacantCell {
  private static final Object sPoolLock = new Object();
  
  private static VacantCell sPool;
  
  private static int sPoolSize = 0;
  
  private static final int MAX_POOL_SIZE = 100; 
  
  private VacantCell next;
  
  int x;
  
  int y;
  
  int spanX;
  
  int spanY;
  
  static VacantCell obtain() {
      synchronized (sPoolLock) {
          if (sPool != null) {
              // Recycled cells keep their old coordinates, so callers must set every field.
              VacantCell cell = sPool;
              sPool = cell.next;
              sPoolSize--;
              return cell;
          } else {
              return new VacantCell();
          }
      }
  }

  final void recycle() {
      synchronized (sPoolLock) {
          // When the pool is full, the cell is not kept and is left for garbage collection.
          if (sPoolSize < MAX_POOL_SIZE) {
              sPoolSize++;
              next = sPool;
              sPool = this;
          }
      }
  }

  @Override
  public final String toString() {
      return "VacantCell[x=" + x + ", y=" + y + ", spanX=" + spanX + ", spanY=" + spanY + "]";
  }
}
