/*
 * Computes a message digest for an integer algorithm id by wrapping a DigestOperator built in the
 * constructor. Ids 1 to 5 and 8 are accepted, and any other id throws IllegalStateException, both
 * in the constructor and in getDigestAlgorithm, which maps the same ids to algorithm descriptors.
 * The constructor branches on the kind of parameter object selected: approved parameters get an
 * engine at once, while unapproved ones are refused when approved-only mode is enabled. doFinal
 * flushes and closes the operator's output stream and copies the finished digest into the caller's
 * array.
 */
package app.core;

import app.document.FipsComplianceException;
import java.io.IOException;
import java.util.Map;

public final class DigestCalculator implements HashCalculator {
    /**
     * This is set once at the end of the constructor, and every other method reads it.
     */
    public DigestOperator calculator;
    /**
     * Callers can use this value to size the array passed to doFinal.
     */
    public final int getDigestLength() {
        return this.calculator.getDigestSize();
    }

    /**
     * byArray must hold at least getDigestLength() bytes from index 0, or System.arraycopy throws
     * IndexOutOfBoundsException. The stream is flushed and closed before getDigest is read, and
     * the returned count is the number of bytes written.
     */
    public final int doFinal(byte[] byArray) {
        try {
            this.calculator.getOutputStream().flush();
            this.calculator.getOutputStream().close();
        }
        catch (IOException iOException) {
            // If handle returns without throwing, the digest is still read and copied.
            ErrorHandler.handle(iOException);
        }
        byte[] byArray2 = this.calculator.getDigest();
        System.arraycopy(byArray2, 0, byArray, 0, byArray2.length);
        return byArray2.length;
    }

    /**
     * This uses the same ids as the constructor; for example, 3 maps to SHA256 and 8 to MD5. The
     * constructor calls it only to name the algorithm in the approved-only error.
     */
    public static DigestAlgorithm getDigestAlgorithm(int n) {
        switch (n) {
            case 1: {
                return ApprovedDigests.Algorithms.SHA1;
            }
            case 2: {
                return ApprovedDigests.Algorithms.SHA224;
            }
            case 3: {
                return ApprovedDigests.Algorithms.SHA256;
            }
            case 4: {
                return ApprovedDigests.Algorithms.SHA384;
            }
            case 5: {
                return ApprovedDigests.Algorithms.SHA512;
            }
            case 8: {
                return UnapprovedDigests.Algorithms.MD5;
            }
        }
        throw new IllegalStateException("Unsupported hash algorithm: " + n);
    }

    public DigestCalculator(int n) {
        Object object;
        // An unknown id throws here, before any module check runs, so no operator is created.
        switch (n) {
            case 1: {
                object = ApprovedDigests.SHA1;
                break;
            }
            case 2: {
                object = ApprovedDigests.SHA224;
                break;
            }
            case 3: {
                object = ApprovedDigests.SHA256;
                break;
            }
            case 4: {
                object = ApprovedDigests.SHA384;
                break;
            }
            case 5: {
                object = ApprovedDigests.SHA512;
                break;
            }
            case 8: {
                object = UnapprovedDigests.MD5;
                break;
            }
            default: {
                throw new IllegalStateException("Unsupported hash algorithm: " + n);
            }
        }
        DigestOperator operator;
        // The runtime type of the selected parameter object decides the branch, not n itself; any
        // object that is not ApprovedParameters is cast to UnapprovedParameters in the else
        // branch.
        if (object instanceof ApprovedParameters) {
            // Both branches call this before building an engine.
            ModuleStatus.ensureReady();
            ApprovedDigests.Parameters parameters = (ApprovedDigests.Parameters) object;
            ApprovedAlgorithm algorithm = parameters.algorithm;
            Map<ApprovedAlgorithm, Integer> digestSizes = ApprovedDigests.digestSizes;
            ApprovedDigests.DigestEngine engine;
            // The switch covers more variants than the six ids can select; a variant outside it
            // throws IllegalArgumentException naming the algorithm.
            switch ((ApprovedDigests.Variant) algorithm.variant) {
                case SHA1:
                    engine = new Sha1Engine();
                    break;
                case SHA224:
                    engine = new Sha224Engine();
                    break;
                case SHA256:
                    engine = new Sha256Engine();
                    break;
                case SHA384:
                    engine = new Sha384Engine();
                    break;
                case SHA512:
                    engine = new Sha512Engine();
                    break;
                case SHA512_224:
                    engine = new Sha512_224Engine();
                    break;
                case SHA512_256:
                    engine = new Sha512_256Engine();
                    break;
                case SHA3_224:
                    engine = new Sha3_224Engine();
                    break;
                case SHA3_256:
                    engine = new Sha3_256Engine();
                    break;
                case SHA3_384:
                    engine = new Sha3_384Engine();
                    break;
                case SHA3_512:
                    engine = new Sha3_512Engine();
                    break;
                default:
                    throw new IllegalArgumentException("Unknown algorithm passed to FipsSHS.OperatorFactory.createOutputDigestCalculator: " + algorithm.name);
            }
            operator = new ApprovedDigests.OutputCalculator<>(parameters, engine, (byte) 0);
        } else {
            // This check comes before ensureReady so that, in approved-only mode, the caller gets
            // a FipsComplianceException naming the algorithm through getDigestAlgorithm, for
            // example MD5 for id 8.
            if (ApprovedOnlyMode.isEnabled()) {
                throw new FipsComplianceException("An attempt to open a file which uses " + DigestCalculator.getDigestAlgorithm(n).getName() + " algorithm. This algorithm is not on the FIPS approved algorithms list.");
            }
            ModuleStatus.ensureReady();
            // The mode is checked again after ensureReady, and reaching this point in
            // approved-only mode throws ApprovedModeException instead.
            if (ApprovedOnlyMode.isEnabled()) {
                throw new ApprovedModeException("Attempt to create unapproved factory in approved only mode");
            }
            UnapprovedParameters parameters = (UnapprovedParameters) object;
            UnapprovedAlgorithm algorithm = (UnapprovedAlgorithm) parameters.algorithm;
            Map<UnapprovedAlgorithm, Integer> digestSizes = UnapprovedDigests.digestSizes;
            UnapprovedDigests.DigestEngine engine;
            // Unapproved engines receive the algorithm object in their constructors, unlike the
            // approved engines above.
            switch ((UnapprovedDigests.Variant) algorithm.variant) {
                case MD5:
                    engine = new Md5Engine(algorithm);
                    break;
                case GOST3411:
                    engine = new Gost3411Engine(algorithm);
                    break;
                case RIPEMD128:
                    engine = new Ripemd128Engine(algorithm);
                    break;
                case RIPEMD160:
                    engine = new Ripemd160Engine(algorithm);
                    break;
                case RIPEMD256:
                    engine = new Ripemd256Engine(algorithm);
                    break;
                case RIPEMD320:
                    engine = new Ripemd320Engine(algorithm);
                    break;
                case TIGER:
                    engine = new TigerEngine(algorithm);
                    break;
                case WHIRLPOOL:
                    engine = new WhirlpoolEngine(algorithm);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown algorithm passed to SecureHash.OperatorFactory.createOutputDigestCalculator: " + algorithm.name);
            }
            operator = new UnapprovedDigests.OutputCalculator<>(parameters, engine, (byte) 0);
        }
        // This line is reached only once an engine has been chosen, because every failing case
        // above throws first.
        this.calculator = operator;
    }
}
