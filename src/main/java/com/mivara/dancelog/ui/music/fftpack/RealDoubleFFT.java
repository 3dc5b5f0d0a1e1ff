package com.mivara.dancelog.ui.music.fftpack;

/**
 * Forward FFT of a real sequence of length n, in place, with the FFTPACK (rfftf) output layout:
 * <pre>
 * x[0]      = sum x[j]                                  (DC)
 * x[2k-1]   = sum x[j] * cos(2*pi*j*k/n)                 real part of bin k, 1 <= k <= (n-1)/2
 * x[2k]     = -sum x[j] * sin(2*pi*j*k/n)                imaginary part of bin k
 * x[n-1]    = sum x[j] * (-1)^j                          Nyquist bin, only when n is even
 * </pre>
 * The result is not normalised. Powers of two use a radix-2 FFT; any other n goes through
 * Bluestein's algorithm on a power-of-two FFT, so every length is O(n log n).
 */
public class RealDoubleFFT {

    private final int n;
    // 做FFT的长度（2的幂）：n 本身，或 Bluestein 的卷积长度
    private final int m;
    private final double[] cos;
    private final double[] sin;
    // Bluestein: chirp exp(-i*pi*k^2/n) and the FFT of its conjugate, wrapped to length m
    private double[] chirpRe;
    private double[] chirpIm;
    private double[] kernelRe;
    private double[] kernelIm;

    public RealDoubleFFT(int n) {
        if (n <= 0) {
            throw new IllegalArgumentException("n must be positive: " + n);
        }
        this.n = n;
        if (isPowerOfTwo(n)) {
            m = n;
        } else {
            int size = 1;
            while (size < 2 * n - 1) {
                size <<= 1;
            }
            m = size;
        }
        cos = new double[m / 2];
        sin = new double[m / 2];
        for (int i = 0; i < m / 2; i++) {
            cos[i] = Math.cos(2 * Math.PI * i / m);
            sin[i] = Math.sin(2 * Math.PI * i / m);
        }
        if (m != n) {
            initBluestein();
        }
    }

    /**
     * Forward transform of x[0..n-1], replaced by the spectrum in the layout above.
     */
    public void ft(double[] x) {
        if (x.length < n) {
            throw new IllegalArgumentException("array shorter than " + n);
        }
        double[] re = new double[m];
        double[] im = new double[m];
        if (m == n) {
            System.arraycopy(x, 0, re, 0, n);
            transform(re, im);
        } else {
            bluestein(x, re, im);
        }
        x[0] = re[0];
        for (int k = 1; k <= (n - 1) / 2; k++) {
            x[2 * k - 1] = re[k];
            x[2 * k] = im[k];
        }
        if (n % 2 == 0 && n > 1) {
            x[n - 1] = re[n / 2];
        }
    }

    private void initBluestein() {
        chirpRe = new double[n];
        chirpIm = new double[n];
        for (int k = 0; k < n; k++) {
            // k^2 mod 2n keeps the angle small, so large k lose no precision.
            long sq = ((long) k * k) % (2L * n);
            double angle = Math.PI * sq / n;
            chirpRe[k] = Math.cos(angle);
            chirpIm[k] = -Math.sin(angle);
        }
        kernelRe = new double[m];
        kernelIm = new double[m];
        kernelRe[0] = chirpRe[0];
        kernelIm[0] = -chirpIm[0];
        for (int k = 1; k < n; k++) {
            kernelRe[k] = kernelRe[m - k] = chirpRe[k];
            kernelIm[k] = kernelIm[m - k] = -chirpIm[k];
        }
        transform(kernelRe, kernelIm);
    }

    /**
     * X[k] = chirp[k] * sum_j (x[j] * chirp[j]) * conj(chirp[k - j]), the sum done as a circular
     * convolution of length m. The first n bins are left in re/im.
     */
    private void bluestein(double[] x, double[] re, double[] im) {
        for (int j = 0; j < n; j++) {
            re[j] = x[j] * chirpRe[j];
            im[j] = x[j] * chirpIm[j];
        }
        transform(re, im);
        for (int i = 0; i < m; i++) {
            double r = re[i] * kernelRe[i] - im[i] * kernelIm[i];
            double s = re[i] * kernelIm[i] + im[i] * kernelRe[i];
            // conjugate, so the forward transform below works as the inverse
            re[i] = r;
            im[i] = -s;
        }
        transform(re, im);
        for (int k = 0; k < n; k++) {
            double r = re[k] / m;
            double s = -im[k] / m;
            re[k] = r * chirpRe[k] - s * chirpIm[k];
            im[k] = r * chirpIm[k] + s * chirpRe[k];
        }
    }

    /**
     * In-place iterative radix-2 forward DFT of length m: X[k] = sum z[j] * exp(-2*pi*i*j*k/m).
     */
    private void transform(double[] re, double[] im) {
        // bit-reversal permutation
        for (int i = 1, j = 0; i < m; i++) {
            int bit = m >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            if (i < j) {
                double t = re[i];
                re[i] = re[j];
                re[j] = t;
                t = im[i];
                im[i] = im[j];
                im[j] = t;
            }
        }
        for (int len = 2; len <= m; len <<= 1) {
            int half = len >> 1;
            int step = m / len;
            for (int start = 0; start < m; start += len) {
                for (int k = 0; k < half; k++) {
                    double wr = cos[k * step];
                    double wi = -sin[k * step];
                    int a = start + k;
                    int b = a + half;
                    double tr = re[b] * wr - im[b] * wi;
                    double ti = re[b] * wi + im[b] * wr;
                    re[b] = re[a] - tr;
                    im[b] = im[a] - ti;
                    re[a] += tr;
                    im[a] += ti;
                }
            }
        }
    }

    private static boolean isPowerOfTwo(int v) {
        return (v & (v - 1)) == 0;
    }
}
