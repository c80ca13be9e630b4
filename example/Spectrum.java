import com.ti.dvt.util.logging.logging.DVTLogger;
import com.ti.util.math.FFT;
import com.ti.util.math.FFTWindowingHelper;

/**
 * Example caller: windows the sample values given as arguments, takes their FFT magnitudes and logs
 * one line a bin through DVTLogger.
 *
 * Usage: java -cp target/classes example/Spectrum.java WINDOW VALUE...
 */
public class Spectrum
{
  public static void main(String[] args) throws Exception
  {
    // args[0] is the window name and every later argument is one sample, so at least one argument
    // is needed.
    double[] samples = new double[args.length - 1];
    for (int i = 0; i < samples.length; i++)
    {
      samples[i] = Double.parseDouble(args[i + 1]);
    }

    FFTWindowingHelper.applyWindow(args[0], samples);
    // The magnitudes replace the samples in place, so samples[i] is bin i from here on.
    FFT.fftMagnitude(samples, false);

    DVTLogger logger = DVTLogger.getLogger("example"); //$NON-NLS-1$
    for (int i = 0; i < samples.length; i++)
    {
      logger.logInfo("Spectrum", "main", args[0], "bin " + i + ": " + samples[i]); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }
  }
}
