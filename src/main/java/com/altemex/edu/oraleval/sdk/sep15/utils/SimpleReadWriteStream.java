/*
 * An unbounded in-memory queue of byte arrays that is read back as an InputStream. write appends
 * packets, and read drains them in order, splitting a packet when the caller's buffer is too
 * short. endWrite only sets a flag that writers check; reads ignore it and return -1 whenever the
 * queue is empty. The queue is a plain LinkedList with no locking.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

public class SimpleReadWriteStream extends InputStream{
    boolean _writeEnd = false;
    public void endWrite() {_writeEnd = true;}
    public boolean isEndWrite() { return _writeEnd;}
    public void write(byte[] b, int off, int len){
        byte[] pkg;
        // When off is 0 and len is at least b.length, the caller's array itself is queued, so
        // later changes to it show up on read; otherwise len bytes from off are copied.
        if(off==0 && len >= b.length)
            pkg = b;
        else {
            pkg = new byte[len];
            System.arraycopy(b, off, pkg, 0, len);
        }
        _pkgs.add(pkg);
    }
    public boolean hasData(){
        return _pkgs.size() > 0;
    }
    private LinkedList<byte[]> _pkgs = new LinkedList<byte[]>();

    @Override
    public int available(){
        int count = 0;
        for(byte[]pkg : _pkgs)
            count += pkg.length;
        return count;
    }

    @Override
    public int read() throws IOException {
        byte[] b = new byte[1];
        int rd = read(b, 0, 1);
        if(rd == 1)
            rd = b[0] & 0xff;
        return rd;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // Returns -1 whenever the queue is momentarily empty, even if endWrite has not been
        // called.
        if(_pkgs.size() <= 0){
            return -1;
        }
        int totalLen = 0;
        // With packets of 3 and 5 bytes and len 6, the first is copied whole, leaving len 3; then
        // 3 bytes of the second are copied and its 2-byte tail replaces it at the head; the call
        // returns 6.
        while(len > 0 && _pkgs.size() > 0) {
            byte[] pkg = _pkgs.get(0);
            if(pkg.length <= len){
                System.arraycopy(pkg, 0, b, off, pkg.length);
                _pkgs.remove(0);
                len -= pkg.length;
                off += pkg.length;
                totalLen += pkg.length;
            } else {
                System.arraycopy(pkg, 0, b, off, len);
                byte[] newPkg = new byte[pkg.length - len];
                System.arraycopy(pkg, len, newPkg, 0, pkg.length - len);
                _pkgs.set(0, newPkg);
                totalLen += len;
                len = 0;
            }
        }
        return totalLen;
    }
    @Override
    public long skip (long n) throws IOException {
        // Skipping and reset are refused with IOException, and mark does nothing, in line with
        // markSupported returning false.
        throw new IOException("not supported skip");
    }
    @Override
    public synchronized void mark(int readlimit){
    }

    @Override
    public boolean markSupported(){
        return false;
    }

    @Override
    public synchronized void reset () throws IOException {
        throw new IOException("not supported reset");

    }

    @Override
    public void close() throws IOException {
        // Discards all queued data; later reads return -1.
        _pkgs.clear();
    }
}
