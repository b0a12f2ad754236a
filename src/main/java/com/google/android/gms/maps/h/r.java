package com.google.android.gms.maps.h;

import android.os.IInterface;

public interface r extends IInterface {
    void E(b.a.a.a.c.c.g circle);
}
