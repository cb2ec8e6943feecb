# STAND-IN: simulated TI-Nspire CX CAS operating system image (update-server sample)
version=5.3.0
