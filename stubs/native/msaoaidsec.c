/* Stand-in for libmsaoaidsec.so, the native half of the MSA OAID SDK (loaded by OaidManager.loadNativeLib):
 * plain, it holds nothing; the SDK's Java side is the stand-in in stubs/com/bun/miitmdid. */
typedef int msaoaidsec_stand_in;
