/* Stand-in for the OM SDK service script (omsdk-v1.js), which is not served: the OM SDK stand-in in stubs/omsdk
   only keeps it as the session context's script content and runs no JavaScript. */
