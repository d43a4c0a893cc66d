# Builds the two native libraries into $(OUT): the stand-in libOziAPI (stubs/) and the
# project's JNI glue libOziAPIJava (src/main/c), which finds the stand-in beside itself.
OUT ?= target/native
JAVA_HOME ?= $(shell dirname $$(dirname $$(readlink -f $$(which javac))))
CFLAGS = -O2 -g -Wall -fPIC -pthread
PROJ_CFLAGS = $(shell pkg-config --cflags proj)
PROJ_LIBS = $(shell pkg-config --libs proj)

all: $(OUT)/libOziAPI.so $(OUT)/libOziAPIJava.so

$(OUT)/libOziAPI.so: $(wildcard stubs/*.c) $(wildcard stubs/*.h)
	mkdir -p $(OUT)
	$(CC) $(CFLAGS) $(PROJ_CFLAGS) -shared -o $@ $(wildcard stubs/*.c) $(PROJ_LIBS) -lm

$(OUT)/libOziAPIJava.so: $(wildcard src/main/c/*.c) stubs/oziapi.h $(OUT)/libOziAPI.so $(OUT)/include/com_velrelia_OziAPI.h
	$(CC) $(CFLAGS) -Istubs -I$(OUT)/include -I$(JAVA_HOME)/include -I$(JAVA_HOME)/include/linux \
		-shared -o $@ $(wildcard src/main/c/*.c) -L$(OUT) -lOziAPI -Wl,-rpath,'$$ORIGIN'

.PHONY: all
