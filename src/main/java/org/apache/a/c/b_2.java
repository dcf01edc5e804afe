/*
 * Writes go to field a, and reads copy from the array a.a() starting at offset b. Each read
 * advances b by the count copied, so the next read continues where the last one stopped.
 */
package org.apache.a.c;

public class b_2 extends d {

  private int b;
  private org.apache.a.d a;

  public b_2(int size) {
    a = new org.apache.a.d(size);
  }

  @Override
  public int a(byte[] buffer, int start, int bytes2Read) {
    byte[] bytes = a.a();

    // read no more than the bytes still unread
    if (bytes2Read > a.b() - b) {
        bytes2Read = a.b() - b;
    }

    if (bytes2Read > 0) {
        System.arraycopy(bytes, b, buffer, start, bytes2Read);
        b += bytes2Read;
    }

    return bytes2Read;
  }

  @Override
  public void b(byte[] buffer, int start, int len) {
    a.write(buffer, start, len);
  }

  public int v_() {
    return a.size();
  }


}
