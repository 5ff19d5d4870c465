package com.tencent.halley.downloader;

/**
 * Stand-in for the Halley download listener, under the obfuscated names its caller implements. The
 * stand-in downloader calls d with progress and g when done on the main thread, m when done on the
 * download thread, and f when the download failed; the other calls it never makes.
 */
public interface c_2 {
    void a(b_2 task);

    void b(b_2 task);

    void c(b_2 task);

    void d(b_2 task);

    void e(b_2 task);

    void f(b_2 task);

    void g(b_2 task);

    void h(b_2 task);

    void i(b_2 task);

    void j(b_2 task);

    void k(b_2 task);

    void l(b_2 task);

    void m(b_2 task);
}
