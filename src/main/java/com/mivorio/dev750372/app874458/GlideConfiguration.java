package com.mivorio.dev750372.app874458;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

public class GlideConfiguration implements a {
    @Override
    public final void a(f_2 glideBuilder) {
        // Decoded images prefer the 32-bit ARGB_8888 format, which keeps full colour and alpha.
        glideBuilder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
